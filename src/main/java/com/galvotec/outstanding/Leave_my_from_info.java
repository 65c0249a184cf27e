/*
 * Carries one record as thirteen String fields with pass-through getters and setters. Nothing
 * parses or checks the values, so 请假日期从, 请假日期止 and 销假时间 are stored as given text, and 天数 is never
 * compared with the date range. The class defines no equals, hashCode or toString, so two
 * instances with identical fields are still distinct objects.
 */
package com.galvotec.outstanding;

/**
 * 请假相关信息
 * */
public class Leave_my_from_info {
	private String 经办请假人;
	private String 请假日期从;
	private String 申请日期;
	private String 状态;
	private String userid;
	private String 天数;
	private String 单据号;
	private String 请假日期止;
	private String 经办请假人id;
	private String 部门;
	private String 请假类别;
	private String 销假时间;
	private String 请假原因;
	public String get经办请假人() {
		return 经办请假人;
	}
	public void set经办请假人(String 经办请假人) {
		this.经办请假人 = 经办请假人;
	}
	public String get请假日期从() {
		return 请假日期从;
	}
	public void set请假日期从(String 请假日期从) {
		this.请假日期从 = 请假日期从;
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
	public String get天数() {
		return 天数;
	}
	public void set天数(String 天数) {
		this.天数 = 天数;
	}
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get请假日期止() {
		return 请假日期止;
	}
	public void set请假日期止(String 请假日期止) {
		this.请假日期止 = 请假日期止;
	}
	public String get经办请假人id() {
		return 经办请假人id;
	}
	public void set经办请假人id(String 经办请假人id) {
		this.经办请假人id = 经办请假人id;
	}
	public String get部门() {
		return 部门;
	}
	public void set部门(String 部门) {
		this.部门 = 部门;
	}
	public String get请假类别() {
		return 请假类别;
	}
	public void set请假类别(String 请假类别) {
		this.请假类别 = 请假类别;
	}
	public String get销假时间() {
		return 销假时间;
	}
	public void set销假时间(String 销假时间) {
		this.销假时间 = 销假时间;
	}
	public String get请假原因() {
		return 请假原因;
	}
	public void set请假原因(String 请假原因) {
		this.请假原因 = 请假原因;
	}
	/**
	 * All thirteen parameters are Strings taken by position in field-declaration order, so a
	 * misordered call, such as passing 请假日期止 before 请假日期从, compiles and stores the values in
	 * swapped fields.
	 */
	public Leave_my_from_info(String 经办请假人, String 请假日期从, String 申请日期,
			String 状态, String userid, String 天数, String 单据号, String 请假日期止,
			String 经办请假人id, String 部门, String 请假类别, String 销假时间,
			String 请假原因) {
		super();
		this.经办请假人 = 经办请假人;
		this.请假日期从 = 请假日期从;
		this.申请日期 = 申请日期;
		this.状态 = 状态;
		this.userid = userid;
		this.天数 = 天数;
		this.单据号 = 单据号;
		this.请假日期止 = 请假日期止;
		this.经办请假人id = 经办请假人id;
		this.部门 = 部门;
		this.请假类别 = 请假类别;
		this.销假时间 = 销假时间;
		this.请假原因 = 请假原因;
	}
	/**
	 * Every field starts null, and any field never set through its setter reads back as null.
	 */
	public Leave_my_from_info() {
		super();
	}
	
}
