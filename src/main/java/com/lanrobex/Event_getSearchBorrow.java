/*
 * Holds one loan lookup result as six text fields: document id, total and available loan amount,
 * borrower id, contract end date and borrower name. The two constructors and the setters store
 * values as given, with no parsing.
 */
package com.lanrobex;

public class Event_getSearchBorrow {

	private String Docid;
	private String TOTALLOAN;//贷款总额度	
	private String OPENCRELOAN;//可用贷款额度
	private String LoanUserid;//借款人
	private String EcshDate;//合同结束日期
	private String username;//借款人姓名
	
	
	public String getDocid() {
		return Docid;
	}
	public void setDocid(String docid) {
		Docid = docid;
	}
	public String getTOTALLOAN() {
		return TOTALLOAN;
	}
	public void setTOTALLOAN(String tOTALLOAN) {
		TOTALLOAN = tOTALLOAN;
	}
	public String getOPENCRELOAN() {
		return OPENCRELOAN;
	}
	public void setOPENCRELOAN(String oPENCRELOAN) {
		OPENCRELOAN = oPENCRELOAN;
	}
	public String getLoanUserid() {
		return LoanUserid;
	}
	public void setLoanUserid(String loanUserid) {
		LoanUserid = loanUserid;
	}
	public String getEcshDate() {
		return EcshDate;
	}
	public void setEcshDate(String ecshDate) {
		EcshDate = ecshDate;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * The name comes last, after the end date. Every argument is a String, so a wrong order still
	 * compiles.
	 */
	public Event_getSearchBorrow(String docid, String tOTALLOAN,
			String oPENCRELOAN, String loanUserid, String ecshDate,String username) {
		super();
		Docid = docid;
		TOTALLOAN = tOTALLOAN;
		OPENCRELOAN = oPENCRELOAN;
		LoanUserid = loanUserid;
		EcshDate = ecshDate;
		this.username = username;
	}
	
	/**
	 * Leaves every field null.
	 */
	public Event_getSearchBorrow(){}
}
