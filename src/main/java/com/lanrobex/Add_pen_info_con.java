/*
 * Holds one reward or penalty row as four strings set one by one. The adapter shows the name, the
 * money with the 元 unit appended, and the reason.
 */
package com.lanrobex;

/**
 * One row (person, amount, reason) of a reward / penalty form.
 */
public class Add_pen_info_con {
	private String beacuse;
	private String id;
	private String money;
	private String name;

	public String getBeacuse() {
		return beacuse;
	}

	public void setBeacuse(String beacuse) {
		this.beacuse = beacuse;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
