/*
 * Holds one withdrawal record as three strings. MoneyTouserInfo fills them from JSON keys of the
 * same names, and WithStatus keeps the raw code that its adapter maps to a label and colour.
 */
package com.system.seeting;

public class MoneyInfoDate {
	
	String CreateDate;//提现日期
	String WithSale;//提现金额
	String WithStatus;//提现状态
	
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getWithSale() {
		return WithSale;
	}
	public void setWithSale(String withSale) {
		WithSale = withSale;
	}
	public String getWithStatus() {
		return WithStatus;
	}
	public void setWithStatus(String withStatus) {
		WithStatus = withStatus;
	}
	
}
