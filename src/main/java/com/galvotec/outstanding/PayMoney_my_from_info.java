/*
 * Keeps one record as twenty-one String fields, each exposed by a getter and setter that copy the
 * reference without validation. Amounts are plain text: 申请金额 and 金额大写 are set independently, so
 * nothing here keeps them consistent, and 开户银行帐号 is held as a String rather than a number. An
 * instance is built either empty or through one constructor that sets every field at once.
 */
package com.galvotec.outstanding;

/**
 * 付款申请(相关信息)
 * */
public class PayMoney_my_from_info {
	private String 付款申请人;
	private String 金额大写;
	private String 付款类型;
	/**
	 * Stored as text, so any arithmetic on it needs the caller to parse it first, and a
	 * non-numeric value is accepted here without error.
	 */
	private String 申请金额;
	private String 付款申请人id;
	private String 助理会计审核;
	private String 项目归属;
	private String 费用类别;
	private String 申请日期;
	private String userid;
	private String 开户银行帐号;
	private String 状态;
	/**
	 * Set separately from 收款人, so the two can disagree, since nothing in this class links one to
	 * the other.
	 */
	private String 收款人id;
	private String 单据号;
	private String 付款日期;
	private String 部门;
	private String 收款人;
	private String 开户银行;
	private String 备注;
	private String 付款方式;
	private String 申请事由;
	public String get付款申请人() {
		return 付款申请人;
	}
	public void set付款申请人(String 付款申请人) {
		this.付款申请人 = 付款申请人;
	}
	public String get金额大写() {
		return 金额大写;
	}
	public void set金额大写(String 金额大写) {
		this.金额大写 = 金额大写;
	}
	public String get付款类型() {
		return 付款类型;
	}
	public void set付款类型(String 付款类型) {
		this.付款类型 = 付款类型;
	}
	public String get申请金额() {
		return 申请金额;
	}
	public void set申请金额(String 申请金额) {
		this.申请金额 = 申请金额;
	}
	public String get付款申请人id() {
		return 付款申请人id;
	}
	public void set付款申请人id(String 付款申请人id) {
		this.付款申请人id = 付款申请人id;
	}
	public String get助理会计审核() {
		return 助理会计审核;
	}
	public void set助理会计审核(String 助理会计审核) {
		this.助理会计审核 = 助理会计审核;
	}
	public String get项目归属() {
		return 项目归属;
	}
	public void set项目归属(String 项目归属) {
		this.项目归属 = 项目归属;
	}
	public String get费用类别() {
		return 费用类别;
	}
	public void set费用类别(String 费用类别) {
		this.费用类别 = 费用类别;
	}
	public String get申请日期() {
		return 申请日期;
	}
	public void set申请日期(String 申请日期) {
		this.申请日期 = 申请日期;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String get开户银行帐号() {
		return 开户银行帐号;
	}
	public void set开户银行帐号(String 开户银行帐号) {
		this.开户银行帐号 = 开户银行帐号;
	}
	public String get状态() {
		return 状态;
	}
	public void set状态(String 状态) {
		this.状态 = 状态;
	}
	public String get收款人id() {
		return 收款人id;
	}
	public void set收款人id(String 收款人id) {
		this.收款人id = 收款人id;
	}
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get付款日期() {
		return 付款日期;
	}
	public void set付款日期(String 付款日期) {
		this.付款日期 = 付款日期;
	}
	public String get部门() {
		return 部门;
	}
	public void set部门(String 部门) {
		this.部门 = 部门;
	}
	public String get收款人() {
		return 收款人;
	}
	public void set收款人(String 收款人) {
		this.收款人 = 收款人;
	}
	public String get开户银行() {
		return 开户银行;
	}
	public void set开户银行(String 开户银行) {
		this.开户银行 = 开户银行;
	}
	public String get备注() {
		return 备注;
	}
	public void set备注(String 备注) {
		this.备注 = 备注;
	}
	public String get付款方式() {
		return 付款方式;
	}
	public void set付款方式(String 付款方式) {
		this.付款方式 = 付款方式;
	}
	public String get申请事由() {
		return 申请事由;
	}
	public void set申请事由(String 申请事由) {
		this.申请事由 = 申请事由;
	}
	
	/**
	 * The twenty-one String parameters follow field-declaration order exactly. Because every type
	 * is String, the compiler cannot catch a shifted argument, and adding a field means updating
	 * this signature and every call to it in the same order.
	 */
	public PayMoney_my_from_info(String 付款申请人, String 金额大写, String 付款类型,
			String 申请金额, String 付款申请人id, String 助理会计审核, String 项目归属,
			String 费用类别, String 申请日期, String userid, String 开户银行帐号,
			String 状态, String 收款人id, String 单据号, String 付款日期,
			String 部门, String 收款人, String 开户银行, String 备注,
			String 付款方式, String 申请事由) {
		super();
		this.付款申请人 = 付款申请人;
		this.金额大写 = 金额大写;
		this.付款类型 = 付款类型;
		this.申请金额 = 申请金额;
		this.付款申请人id = 付款申请人id;
		this.助理会计审核 = 助理会计审核;
		this.项目归属 = 项目归属;
		this.费用类别 = 费用类别;
		this.申请日期 = 申请日期;
		this.userid = userid;
		this.开户银行帐号 = 开户银行帐号;
		this.状态 = 状态;
		this.收款人id = 收款人id;
		this.单据号 = 单据号;
		this.付款日期 = 付款日期;
		this.部门 = 部门;
		this.收款人 = 收款人;
		this.开户银行 = 开户银行;
		this.备注 = 备注;
		this.付款方式 = 付款方式;
		this.申请事由 = 申请事由;
	}
	/**
	 * Produces an instance with all twenty-one fields null, and any field left unset reads back as
	 * null.
	 */
	public PayMoney_my_from_info() {
		super();
	}
	
}
