/*
 * Holds one travel expense item as text. It has the same ten values that Add_travelling_item
 * returns as extras: item, quantity, receipt count, xiaoji, approved and actual amount, remark,
 * code, address and people. It has getters, setters and two constructors, and it does no checking
 * or conversion.
 */
package com.lanrobex;

public class Event_add_xiangmu {

	private String xiangmu_;//项目名称
	private String shuliang_;//住宿的数量
	private String piaojushuju_;//票据数据
	private String xiaoji_;//小记
	private String shenpijine_;//审批金额.
	private String shijijine_;//实际金额.
	private String beizhu_;//备注.
	/**
	 * The item code from the picker's DIC_CODE reply, kept so the item can be identified, not only
	 * named.
	 */
	private String code;//DIC_CODE.
	private String address;//出差地址
	private String people;//陪同人员
	public String getXiangmu_() {
		return xiangmu_;
	}
	public void setXiangmu_(String xiangmu_) {
		this.xiangmu_ = xiangmu_;
	}
	public String getShuliang_() {
		return shuliang_;
	}
	public void setShuliang_(String shuliang_) {
		this.shuliang_ = shuliang_;
	}
	public String getPiaojushuju_() {
		return piaojushuju_;
	}
	public void setPiaojushuju_(String piaojushuju_) {
		this.piaojushuju_ = piaojushuju_;
	}
	public String getXiaoji_() {
		return xiaoji_;
	}
	public void setXiaoji_(String xiaoji_) {
		this.xiaoji_ = xiaoji_;
	}
	public String getShenpijine_() {
		return shenpijine_;
	}
	public void setShenpijine_(String shenpijine_) {
		this.shenpijine_ = shenpijine_;
	}
	public String getShijijine_() {
		return shijijine_;
	}
	public void setShijijine_(String shijijine_) {
		this.shijijine_ = shijijine_;
	}
	public String getBeizhu_() {
		return beizhu_;
	}
	public void setBeizhu_(String beizhu_) {
		this.beizhu_ = beizhu_;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	/**
	 * Argument order differs from the extras order: remark and code come before address and
	 * people. Every argument is a String, so a wrong order compiles.
	 */
	public Event_add_xiangmu(String xiangmu_, String shuliang_,
			String piaojushuju_, String xiaoji_, String shenpijine_,
			String shijijine_, String beizhu_, String code, String address,
			String people) {
		super();
		this.xiangmu_ = xiangmu_;
		this.shuliang_ = shuliang_;
		this.piaojushuju_ = piaojushuju_;
		this.xiaoji_ = xiaoji_;
		this.shenpijine_ = shenpijine_;
		this.shijijine_ = shijijine_;
		this.beizhu_ = beizhu_;
		this.code = code;
		this.address = address;
		this.people = people;
	}
	/**
	 * Leaves every field null until its setter is called.
	 */
	public Event_add_xiangmu(){}
}
