/*
 * Holds one row of MoneySaveInfo's list, filled from JSON keys of the same names, with every value
 * kept as the string received. LoginUser is stored, but the row view shows only the name, count,
 * earnings and date.
 */
package com.system.seeting;

public class MoneySaveDate {
	
	String LoginUser;//用户登录号
	String LoginUserName;//用户名称
	String LoginSum;//客户数
	String PromUSale;//已收益
	String CreateDate;//时间
	
	public String getLoginUser() {
		return LoginUser;
	}
	public void setLoginUser(String loginUser) {
		LoginUser = loginUser;
	}
	public String getLoginUserName() {
		return LoginUserName;
	}
	public void setLoginUserName(String loginUserName) {
		LoginUserName = loginUserName;
	}
	public String getLoginSum() {
		return LoginSum;
	}
	public void setLoginSum(String loginSum) {
		LoginSum = loginSum;
	}
	public String getPromUSale() {
		return PromUSale;
	}
	public void setPromUSale(String promUSale) {
		PromUSale = promUSale;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	
	
}
