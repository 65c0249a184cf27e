/*
 * Plain holder of nine String fields for one reward entry, with a getter and setter for each, an
 * all-fields constructor and an empty one.
 */
package com.galvotec.outstanding;

public class Reward_my_from_info {
	private  String  奖励类别;
	private  String  单据号;
	private  String  奖励人;
	private  String  userid;
	private  String  状态;
	private  String  奖励日期;
	private  String  奖励人id;
	private  String  所在部门;
	private  String  备注;
	
	public String get奖励类别() {
		return 奖励类别;
	}
	public void set奖励类别(String 奖励类别) {
		this.奖励类别 = 奖励类别;
	}
	public String get单据号() {
		return 单据号;
	}
	public void set单据号(String 单据号) {
		this.单据号 = 单据号;
	}
	public String get奖励人() {
		return 奖励人;
	}
	public void set奖励人(String 奖励人) {
		this.奖励人 = 奖励人;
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
	public String get奖励日期() {
		return 奖励日期;
	}
	public void set奖励日期(String 奖励日期) {
		this.奖励日期 = 奖励日期;
	}
	public String get奖励人id() {
		return 奖励人id;
	}
	public void set奖励人id(String 奖励人id) {
		this.奖励人id = 奖励人id;
	}
	public String get所在部门() {
		return 所在部门;
	}
	public void set所在部门(String 所在部门) {
		this.所在部门 = 所在部门;
	}
	public String get备注() {
		return 备注;
	}
	public void set备注(String 备注) {
		this.备注 = 备注;
	}
	
	//传递参数的构造方法
	public Reward_my_from_info(String 奖励类别, String 单据号, String 奖励人,
			String userid, String 状态, String 奖励日期, String 奖励人id,
			String 所在部门, String 备注) {
		// Arguments are assigned by position and all are Strings, so two swapped arguments still
		// compile and land in the wrong fields. The parameter order matches the field declaration
		// order above.
		this.奖励类别 = 奖励类别;
		this.单据号 = 单据号;
		this.奖励人 = 奖励人;
		this.userid = userid;
		this.状态 = 状态;
		this.奖励日期 = 奖励日期;
		this.奖励人id = 奖励人id;
		this.所在部门 = 所在部门;
		this.备注 = 备注;
	}
	
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public Reward_my_from_info() {
	}
	
	
	
	
	
	
	
	
}
