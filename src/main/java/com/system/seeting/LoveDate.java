/*
 * Holds one company of the donation and company lists as seven string fields, each with a plain
 * getter and setter and null until set. No field is checked or converted, so every value passes
 * through exactly as a caller sets it, including number, which stays text.
 */
package com.system.seeting;

/**
 * One company of the donation / company lists.
 */
public class LoveDate {
	private String companycode;
	private String companyname;
	private String createuser;
	private String dbcid;
	private String logophoto;
	private String number;
	private String remark;

	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getDbcid() {
		return dbcid;
	}

	public void setDbcid(String dbcid) {
		this.dbcid = dbcid;
	}

	public String getLogophoto() {
		return logophoto;
	}

	public void setLogophoto(String logophoto) {
		this.logophoto = logophoto;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
