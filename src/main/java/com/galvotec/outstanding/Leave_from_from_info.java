/*
 * Holds one record as thirteen mutable String fields, each with a plain getter and setter that do
 * no validation or conversion, so the dates 外出日期从 and 外出日期止 and the count 天数 keep whatever text
 * the caller supplied. An instance is built either empty and then filled through setters, or in
 * one step through the full constructor.
 */
package com.galvotec.outstanding;

/**
 * 外出（出差相关信息）
 * */
public class Leave_from_from_info {
	private String 协同人员;
	private String 申请日期;
	private String 状态;
	private String userid;
	private String 协同人员id;
	private String 天数;
	private String 出差人;
	private String 外出日期止;
	private String 单据号;
	private String 出差原因;
	private String 部门;
	private String 外出日期从;
	private String 出差地点;
	public String get协同人员() {
		return 协同人员;
	}
	public void set协同人员(String 协同人员) {
		this.协同人员 = 协同人员;
	}
	public String get申请日期() {
		return 申请日期;
	}
	public void set申请日期(String 申请日期) {
		this.申请日期 = 申请日期;
	}
	public String get状态() {
		return 状态;
	}
	public void set状态(String 状态) {
		this.状态 = 状态;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String get协同人员id() {
		return 协同人员id;
	}
	public void set协同人员id(String 协同人员id) {
		this.协同人员id = 协同人员id;
	}
	public String get天数() {
		return 天数;
	}
	public void set天数(String 天数) {
		this.天数 = 天数;
	}
	public String get出差人() {
		return 出差人;
	}
	public void set出差人(String 出差人) {
		this.出差人 = 出差人;
	}
	public String get外出日期止() {
		return 外出日期止;
	}
	public void set外出日期止(String 外出日期止) {
		this.外出日期止 = 外出日期止;
	}
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get出差原因() {
		return 出差原因;
	}
	public void set出差原因(String 出差原因) {
		this.出差原因 = 出差原因;
	}
	public String get部门() {
		return 部门;
	}
	public void set部门(String 部门) {
		this.部门 = 部门;
	}
	public String get外出日期从() {
		return 外出日期从;
	}
	public void set外出日期从(String 外出日期从) {
		this.外出日期从 = 外出日期从;
	}
	public String get出差地点() {
		return 出差地点;
	}
	public void set出差地点(String 出差地点) {
		this.出差地点 = 出差地点;
	}
	/**
	 * The arguments are positional and all are Strings, in the same order as the field
	 * declarations, so swapping two of them (for example 外出日期从 and 外出日期止) still compiles and
	 * silently stores each value in the wrong field.
	 */
	public Leave_from_from_info(String 协同人员, String 申请日期, String 状态,
			String userid, String 协同人员id, String 天数, String 出差人,
			String 外出日期止, String 单据号, String 出差原因, String 部门,
			String 外出日期从, String 出差地点) {
		super();
		this.协同人员 = 协同人员;
		this.申请日期 = 申请日期;
		this.状态 = 状态;
		this.userid = userid;
		this.协同人员id = 协同人员id;
		this.天数 = 天数;
		this.出差人 = 出差人;
		this.外出日期止 = 外出日期止;
		this.单据号 = 单据号;
		this.出差原因 = 出差原因;
		this.部门 = 部门;
		this.外出日期从 = 外出日期从;
		this.出差地点 = 出差地点;
	}
	/**
	 * Leaves every field null until its setter runs, so code reading a getter must handle null.
	 */
	public Leave_from_from_info() {
		super();
	}
	 
}
