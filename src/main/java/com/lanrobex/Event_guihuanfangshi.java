/*
 * Holds one code–name pair. DIC_CODE and DIC_NAME are the same keys Add_travelling_item reads from
 * its picker's reply.
 */
package com.lanrobex;

public class Event_guihuanfangshi {

	
	
	private String DIC_CODE;//返回还款方式--编号.
	private String DIC_NAME;//返回 还款方式--名称.
	
	
	public Event_guihuanfangshi(){}
	public Event_guihuanfangshi(String dIC_CODE, String dIC_NAME) {
		super();
		DIC_CODE = dIC_CODE;
		DIC_NAME = dIC_NAME;
	}
	public String getDIC_CODE() {
		return DIC_CODE;
	}
	public void setDIC_CODE(String dIC_CODE) {
		DIC_CODE = dIC_CODE;
	}
	public String getDIC_NAME() {
		return DIC_NAME;
	}
	public void setDIC_NAME(String dIC_NAME) {
		DIC_NAME = dIC_NAME;
	}
	
	
}
