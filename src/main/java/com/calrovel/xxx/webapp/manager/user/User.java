/*
 * Plain holder of the login reply's fields. Each String starts as an empty string and id as 0.
 * UserManager.fromJson fills the fields with optString and optLong, which give the same empty
 * values for missing keys, and toJson writes them back for saveToLocal.
 */
package com.calrovel.xxx.webapp.manager.user;

/** The logged-in user, as the server's login reply describes it. */
public class User {

	/**
	 * Filled with optLong, so it is 0 when the reply lacks the key or the value is not a number.
	 */
	private long id;
	/**
	 * Every String here defaults to "", so getters never return null unless a setter is given
	 * null.
	 */
	private String userid = "";
	private String username = "";
	private String password = "";
	private String mobile = "";
	private String email = "";
	private String telof = "";
	private String userphoto = "";
	private String bbsphoto = "";
	/**
	 * OpenApi.post adds companyid, userid and dbcid to every request while this user is the memory
	 * user.
	 */
	private String companyid = "";
	private String companyname = "";
	private String companycode = "";
	private String dbcid = "";
	private String orgid = "";
	private String orgname = "";
	private String postname = "";
	private String indudate = "";
	/**
	 * Kept as the reply's text, not parsed to a boolean.
	 */
	private String isCreator = "";
	private String odbctype = "";
	private String comStatus = "";
	/**
	 * Write-only: there is no getter, and UserManager's JSON mapping neither reads nor writes it,
	 * so it is lost between saveToLocal and getLocalUser.
	 */
	private String session = "";
	/**
	 * Also write-only and left out of the JSON mapping, like session.
	 */
	private String usertype = "";

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getTelof() { return telof; }
	public void setTelof(String telof) { this.telof = telof; }
	public String getUserphoto() { return userphoto; }
	public void setUserphoto(String userphoto) { this.userphoto = userphoto; }
	public String getBbsphoto() { return bbsphoto; }
	public void setBbsphoto(String bbsphoto) { this.bbsphoto = bbsphoto; }
	public String getCompanyid() { return companyid; }
	public void setCompanyid(String companyid) { this.companyid = companyid; }
	public String getCompanyname() { return companyname; }
	public void setCompanyname(String companyname) { this.companyname = companyname; }
	public String getCompanycode() { return companycode; }
	public void setCompanycode(String companycode) { this.companycode = companycode; }
	public String getDbcid() { return dbcid; }
	public void setDbcid(String dbcid) { this.dbcid = dbcid; }
	public String getOrgid() { return orgid; }
	public void setOrgid(String orgid) { this.orgid = orgid; }
	public String getOrgname() { return orgname; }
	public void setOrgname(String orgname) { this.orgname = orgname; }
	public String getPostname() { return postname; }
	public void setPostname(String postname) { this.postname = postname; }
	public String getIndudate() { return indudate; }
	public void setIndudate(String indudate) { this.indudate = indudate; }
	public String getIsCreator() { return isCreator; }
	public void setIsCreator(String isCreator) { this.isCreator = isCreator; }
	public String getOdbctype() { return odbctype; }
	public void setOdbctype(String odbctype) { this.odbctype = odbctype; }
	public String getComStatus() { return comStatus; }
	public void setComStatus(String comStatus) { this.comStatus = comStatus; }
	public void setSession(String session) { this.session = session; }
	public void setUsertype(String usertype) { this.usertype = usertype; }
}
