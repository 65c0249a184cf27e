/*
 * Holds one attendance record as plain text fields, each with a getter and setter and no parsing,
 * checks or derived values between them. Implementing Serializable lets a whole record be written
 * and read back with Java serialization, and serialVersionUID fixes the stream identity it is
 * checked against.
 */
package com.ralsaro.work_time_check;

import java.io.Serializable;

/**
 * 功能描述：考勤时间对象
 */
public class WorkCheckDate implements Serializable{
	/**
	 * Fixed so that serialized records stay readable by this class; changing it makes records
	 * written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 7394080223596320201L;
	/**
	 * Every value is kept as the String it was set to, so numbers and dates are neither validated
	 * nor formatted here, and any field reads null until its setter is called.
	 */
	private String attendanceDateString; // 日期
    private String normalWorkHours; // 正常工作时间
    private String absenteeismT; //旷工
    private String paidleaveT;  //带薪假
    private String unpaidleaveT; // 不带薪假
    private String sickleaveT;   //病假
    private String lateTime;	//迟到
    private String earlyTime;  //早退
    private String outHours;   //外出时间
	private String overHours; //加班时间
	private String leaveHours; //未打卡时间
	private String travelHours; //出差时间
	/**
	 * Stored alongside the separate hour fields rather than computed from them, so nothing in this
	 * class keeps the total consistent with its parts.
	 */
	private String workHours; //总工作时间
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String status ; //状态
	private String month;  //月份
	
	public String getAttendanceDateString() {
		return attendanceDateString;
	}
	public void setAttendanceDateString(String attendanceDateString) {
		this.attendanceDateString = attendanceDateString;
	}
	public String getNormalWorkHours() {
		return normalWorkHours;
	}
	public void setNormalWorkHours(String normalWorkHours) {
		this.normalWorkHours = normalWorkHours;
	}
	public String getAbsenteeismT() {
		return absenteeismT;
	}
	public void setAbsenteeismT(String absenteeismT) {
		this.absenteeismT = absenteeismT;
	}
	public String getPaidleaveT() {
		return paidleaveT;
	}
	public void setPaidleaveT(String paidleaveT) {
		this.paidleaveT = paidleaveT;
	}
	public String getUnpaidleaveT() {
		return unpaidleaveT;
	}
	public void setUnpaidleaveT(String unpaidleaveT) {
		this.unpaidleaveT = unpaidleaveT;
	}
	public String getSickleaveT() {
		return sickleaveT;
	}
	public void setSickleaveT(String sickleaveT) {
		this.sickleaveT = sickleaveT;
	}
	public String getLateTime() {
		return lateTime;
	}
	public void setLateTime(String lateTime) {
		this.lateTime = lateTime;
	}
	public String getEarlyTime() {
		return earlyTime;
	}
	public void setEarlyTime(String earlyTime) {
		this.earlyTime = earlyTime;
	}
	public String getOutHours() {
		return outHours;
	}
	public void setOutHours(String outHours) {
		this.outHours = outHours;
	}
	public String getOverHours() {
		return overHours;
	}
	public void setOverHours(String overHours) {
		this.overHours = overHours;
	}
	public String getLeaveHours() {
		return leaveHours;
	}
	public void setLeaveHours(String leaveHours) {
		this.leaveHours = leaveHours;
	}
	public String getTravelHours() {
		return travelHours;
	}
	public void setTravelHours(String travelHours) {
		this.travelHours = travelHours;
	}
	public String getWorkHours() {
		return workHours;
	}
	public void setWorkHours(String workHours) {
		this.workHours = workHours;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
}
