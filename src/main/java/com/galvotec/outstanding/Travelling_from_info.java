/*
 * Plain holder of sixteen String fields for one entry, each with a getter and setter, plus an
 * all-fields constructor and an empty one. Every value, including those whose names suggest
 * amounts or dates, is kept as raw text with no parsing, so callers must convert and check values
 * themselves.
 */
package com.galvotec.outstanding;

public class Travelling_from_info {
	private  String 项目归属;
	private  String 申请部门;
	private  String 申请日期;
	private  String 报销人;
	private  String 挂靠级别;
	private  String userid;
	private  String 状态;
	private  String 本次还款金额;
	private  String 实际总金额;
	private  String 单据号;
	private  String 审批总金额;
	private  String 对应借款单;
	private  String 报销人id;
	private  String 领款方式;
	private  String 未清借款;
	private  String 总借款;
	public String get项目归属() {
		return 项目归属;
	}
	public void set项目归属(String 项目归属) {
		this.项目归属 = 项目归属;
	}
	public String get申请部门() {
		return 申请部门;
	}
	public void set申请部门(String 申请部门) {
		this.申请部门 = 申请部门;
	}
	public String get申请日期() {
		return 申请日期;
	}
	public void set申请日期(String 申请日期) {
		this.申请日期 = 申请日期;
	}
	public String get报销人() {
		return 报销人;
	}
	public void set报销人(String 报销人) {
		this.报销人 = 报销人;
	}
	public String get挂靠级别() {
		return 挂靠级别;
	}
	public void set挂靠级别(String 挂靠级别) {
		this.挂靠级别 = 挂靠级别;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String get状态() {
		return 状态;
	}
	public void set状态(String 状态) {
		this.状态 = 状态;
	}
	public String get本次还款金额() {
		return 本次还款金额;
	}
	public void set本次还款金额(String 本次还款金额) {
		this.本次还款金额 = 本次还款金额;
	}
	public String get实际总金额() {
		return 实际总金额;
	}
	public void set实际总金额(String 实际总金额) {
		this.实际总金额 = 实际总金额;
	}
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get审批总金额() {
		return 审批总金额;
	}
	public void set审批总金额(String 审批总金额) {
		this.审批总金额 = 审批总金额;
	}
	public String get对应借款单() {
		return 对应借款单;
	}
	public void set对应借款单(String 对应借款单) {
		this.对应借款单 = 对应借款单;
	}
	public String get报销人id() {
		return 报销人id;
	}
	public void set报销人id(String 报销人id) {
		this.报销人id = 报销人id;
	}
	public String get领款方式() {
		return 领款方式;
	}
	public void set领款方式(String 领款方式) {
		this.领款方式 = 领款方式;
	}
	public String get未清借款() {
		return 未清借款;
	}
	public void set未清借款(String 未清借款) {
		this.未清借款 = 未清借款;
	}
	public String get总借款() {
		return 总借款;
	}
	public void set总借款(String 总借款) {
		this.总借款 = 总借款;
	}
	
	public Travelling_from_info(String 项目归属, String 申请部门, String 申请日期,
			String 报销人, String 挂靠级别, String userid, String 状态, String 本次还款金额,
			String 实际总金额, String 单据号, String 审批总金额, String 对应借款单,
			String 报销人id, String 领款方式, String 未清借款, String 总借款) {
		// The explicit super() only reaches Object's constructor and has no other effect.
		super();
		// The sixteen String parameters are assigned by position in the same order as the field
		// declarations, from 项目归属 first to 总借款 last. A call that swaps two neighbours, for example
		// 单据号 and 审批总金额, still compiles and stores each value in the other's field, so callers
		// must follow this order exactly.
		this.项目归属 = 项目归属;
		this.申请部门 = 申请部门;
		this.申请日期 = 申请日期;
		this.报销人 = 报销人;
		this.挂靠级别 = 挂靠级别;
		this.userid = userid;
		this.状态 = 状态;
		this.本次还款金额 = 本次还款金额;
		this.实际总金额 = 实际总金额;
		this.单据号 = 单据号;
		this.审批总金额 = 审批总金额;
		this.对应借款单 = 对应借款单;
		this.报销人id = 报销人id;
		this.领款方式 = 领款方式;
		this.未清借款 = 未清借款;
		this.总借款 = 总借款;
	}
	/**
	 * Leaves all sixteen fields null until the setters fill them.
	 */
	public Travelling_from_info() {
		
	}
	
	
	
	
}
