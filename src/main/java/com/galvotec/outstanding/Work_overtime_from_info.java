/*
 * Plain holder of eleven String fields for one entry, with a getter and setter for each, an
 * all-fields constructor and an empty one. Values are stored as given, with no parsing or checks.
 */
package com.galvotec.outstanding;

public class Work_overtime_from_info {
	
	
	private String  计划加班日期止;
	private String  单据号;
	private String  实际加班时间从;
	private String  申请人;
	private String  部门;
	private String  userid;
	private String  加班原因;
	private String  状态;
	private String  申请人id;
	private String  实际加班时间止;
	private String  计划加班日期从;
	
	public String get计划加班日期止() {
		return 计划加班日期止;
	}
	public void set计划加班日期止(String 计划加班日期止) {
		this.计划加班日期止 = 计划加班日期止;
	}
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get实际加班时间从() {
		return 实际加班时间从;
	}
	public void set实际加班时间从(String 实际加班时间从) {
		this.实际加班时间从 = 实际加班时间从;
	}
	public String get申请人() {
		return 申请人;
	}
	public void set申请人(String 申请人) {
		this.申请人 = 申请人;
	}
	public String get部门() {
		return 部门;
	}
	public void set部门(String 部门) {
		this.部门 = 部门;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String get加班原因() {
		return 加班原因;
	}
	public void set加班原因(String 加班原因) {
		this.加班原因 = 加班原因;
	}
	public String get状态() {
		return 状态;
	}
	public void set状态(String 状态) {
		this.状态 = 状态;
	}
	public String get申请人id() {
		return 申请人id;
	}
	public void set申请人id(String 申请人id) {
		this.申请人id = 申请人id;
	}
	public String get实际加班时间止() {
		return 实际加班时间止;
	}
	public void set实际加班时间止(String 实际加班时间止) {
		this.实际加班时间止 = 实际加班时间止;
	}
	public String get计划加班日期从() {
		return 计划加班日期从;
	}
	public void set计划加班日期从(String 计划加班日期从) {
		this.计划加班日期从 = 计划加班日期从;
	}
	
	
	public Work_overtime_from_info(String 计划加班日期止, String 单据号, String 实际加班时间从,
			String 申请人, String 部门, String userid, String 加班原因, String 状态,
			String 申请人id, String 实际加班时间止, String 计划加班日期从) {
		// Parameters are assigned by position in the field declaration order, which puts 计划加班日期止
		// first and 计划加班日期从 last, so that pair is split across the argument list. Because every
		// argument is a String, passing them in the other order still compiles and stores each
		// value in the wrong field.
		this.计划加班日期止 = 计划加班日期止;
		this.单据号 = 单据号;
		this.实际加班时间从 = 实际加班时间从;
		this.申请人 = 申请人;
		this.部门 = 部门;
		this.userid = userid;
		this.加班原因 = 加班原因;
		this.状态 = 状态;
		this.申请人id = 申请人id;
		this.实际加班时间止 = 实际加班时间止;
		this.计划加班日期从 = 计划加班日期从;
	}
	
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public Work_overtime_from_info() {
		
	}
	
	
	
	
	
	
	
	
}
