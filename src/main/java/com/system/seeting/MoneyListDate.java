/*
 * Holds three string values with getters and setters; nothing is parsed or checked, so dates and
 * counts stay as text.
 */
package com.system.seeting;

public class MoneyListDate {
	
	String CreateDate;//时间
	String ProjName;//产品名称
	String MCount;//数量
	
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getProjName() {
		return ProjName;
	}
	public void setProjName(String projName) {
		ProjName = projName;
	}
	public String getMCount() {
		return MCount;
	}
	public void setMCount(String mCount) {
		MCount = mCount;
	}
	
	
}
