/*
 * Mutable holder for one outing request record made of twelve String fields, each with a plain
 * getter and setter. Nothing is checked, so any field may be null or empty. The object can be
 * built in one step through the twelve-argument constructor, or created empty and then filled
 * through the setters.
 */
package com.galvotec.outstanding;

public class Goout_my_from_info {
	private String 单据号;
	private String 外出时间从;
	private String 申请日期;
	private String 申请人;
	private String 外出类型;
	private String 部门;
	private String userid;
	private String 创建时间;
	private String 状态;
	private String 申请人id;
	private String 外出时间止;
	private String 备注;
	/**
	 * Getters return the stored reference unchanged, and setters overwrite it without any
	 * conversion.
	 */
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get外出时间从() {
		return 外出时间从;
	}
	public void set外出时间从(String 外出时间从) {
		this.外出时间从 = 外出时间从;
	}
	public String get申请日期() {
		return 申请日期;
	}
	public void set申请日期(String 申请日期) {
		this.申请日期 = 申请日期;
	}
	public String get申请人() {
		return 申请人;
	}
	public void set申请人(String 申请人) {
		this.申请人 = 申请人;
	}
	public String get外出类型() {
		return 外出类型;
	}
	public void set外出类型(String 外出类型) {
		this.外出类型 = 外出类型;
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
	public String get创建时间() {
		return 创建时间;
	}
	public void set创建时间(String 创建时间) {
		this.创建时间 = 创建时间;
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
	public String get外出时间止() {
		return 外出时间止;
	}
	public void set外出时间止(String 外出时间止) {
		this.外出时间止 = 外出时间止;
	}
	public String get备注() {
		return 备注;
	}
	public void set备注(String 备注) {
		this.备注 = 备注;
	}
	/**
	 * Every parameter is a String, so the arguments must follow the declared order exactly.
	 * Swapping two of them still compiles and quietly stores values in the wrong fields.
	 */
	public Goout_my_from_info(String 单据号, String 外出时间从, String 申请日期,
			String 申请人, String 外出类型, String 部门, String userid,
			String 创建时间, String 状态, String 申请人id, String 外出时间止,
			String 备注) {
		super();
		this.单据号 = 单据号;
		this.外出时间从 = 外出时间从;
		this.申请日期 = 申请日期;
		this.申请人 = 申请人;
		this.外出类型 = 外出类型;
		this.部门 = 部门;
		this.userid = userid;
		this.创建时间 = 创建时间;
		this.状态 = 状态;
		this.申请人id = 申请人id;
		this.外出时间止 = 外出时间止;
		this.备注 = 备注;
	}
	/**
	 * Leaves all twelve fields null until setters fill them, for code that creates the object
	 * first and assigns values afterwards.
	 */
	public Goout_my_from_info() {
	}

	
}
