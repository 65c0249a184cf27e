/*
 * Plain holder of twelve String fields for one entry, with a getter and setter for each, an
 * all-fields constructor and an empty one. No parsing or validation happens here: any text passed
 * in, including null or empty, is stored and returned unchanged.
 */
package com.galvotec.outstanding;

public class Rewarding_from_info {
	
	private String  单据号;
	private String  金额大写;
	private String  申请人;
	private String  所属公司;
	private String  部门;
	private String  userid;
	private String  状态;
	private String  总金额;
	private String  申请人id;
	private String  月份;
	private String  备注;
	private String  费用类别;
	
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get金额大写() {
		return 金额大写;
	}
	public void set金额大写(String 金额大写) {
		this.金额大写 = 金额大写;
	}
	public String get申请人() {
		return 申请人;
	}
	public void set申请人(String 申请人) {
		this.申请人 = 申请人;
	}
	public String get所属公司() {
		return 所属公司;
	}
	public void set所属公司(String 所属公司) {
		this.所属公司 = 所属公司;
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
	public String get状态() {
		return 状态;
	}
	public void set状态(String 状态) {
		this.状态 = 状态;
	}
	public String get总金额() {
		return 总金额;
	}
	public void set总金额(String 总金额) {
		this.总金额 = 总金额;
	}
	public String get申请人id() {
		return 申请人id;
	}
	public void set申请人id(String 申请人id) {
		this.申请人id = 申请人id;
	}
	public String get月份() {
		return 月份;
	}
	public void set月份(String 月份) {
		this.月份 = 月份;
	}
	public String get备注() {
		return 备注;
	}
	public void set备注(String 备注) {
		this.备注 = 备注;
	}
	public String get费用类别() {
		return 费用类别;
	}
	public void set费用类别(String 费用类别) {
		this.费用类别 = 费用类别;
	}
	
	
	
	
	//传递参数的构造方法
	public Rewarding_from_info(String 单据号, String 金额大写, String 申请人,
			String 所属公司, String 部门, String userid, String 状态, String 总金额,
			String 申请人id, String 月份, String 备注, String 费用类别) {
		// Assignment is purely positional and every parameter is a String, so a call with
		// arguments out of order compiles and silently fills the wrong fields. The parameter order
		// follows the field declarations, from 单据号 first to 费用类别 last.
		this.单据号 = 单据号;
		this.金额大写 = 金额大写;
		this.申请人 = 申请人;
		this.所属公司 = 所属公司;
		this.部门 = 部门;
		this.userid = userid;
		this.状态 = 状态;
		this.总金额 = 总金额;
		this.申请人id = 申请人id;
		this.月份 = 月份;
		this.备注 = 备注;
		this.费用类别 = 费用类别;
	}
	
	
	/**
	 * Leaves all twelve fields null until the setters fill them.
	 */
	public Rewarding_from_info() {
	}
		
	
	
}
