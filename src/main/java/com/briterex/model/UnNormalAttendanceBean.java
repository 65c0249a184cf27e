/*
 * Holds one day's attendance with two matching field sets, one for clocking in (the start fields
 * and the coordinates ending in 1) and one for clocking out (the leave fields and the coordinates
 * ending in 2). Each set has an address, coordinates, a photo URL, a weather image URL, and a
 * voice recording URL with its length. The date and a working-day flag apply to the whole day.
 * Every field is a String with a plain getter and setter, and unlike MyAttendanceBean the class
 * does not implement Serializable.
 */
package com.briterex.model;

/**
 * No constructor is declared, so every field starts null until its setter is called.
 */
public class UnNormalAttendanceBean {
	private String attendancedate;//考勤时间
	private String workstate;//是否工作日
	private String worktimestart;//上班时间
	private String startaddress;//上班打卡地址
	/**
	 * Clock-in coordinates, held as text with no parsing or range check.
	 */
	private String positionx1;//上班打卡地址x坐标
	private String positiony1;//上班打卡地址y坐标
	private String startimg;//上班打卡图片
	private String ystartimg;//上班打卡天气图片
	private String leaveaddress;//下班打卡地址
	/**
	 * Clock-out coordinates, matching positionx1 and positiony1 for the leave side.
	 */
	private String positionx2;//下班打卡地址x坐标
	private String positiony2;//下班打卡地址y坐标
	private String leaveimg;//下班打卡图片
	private String yleaveimg;//下班打卡图片天气
	/**
	 * Each recording URL is paired with a size field that holds its length as text; the two are
	 * set separately, so nothing keeps them consistent.
	 */
	private String leaveaudio;//下班室内说 ---语音录音URL
	private String leaveaudiosize;//下班室内说 ---语音录音时长大小
	private String startaudio;//上班室内说 ---语音录音URL
	private String startaudiosize;//上班室内说 ---语音录音时长大小
	
	/**
	 * Getters and setters follow a different order from the fields, which has no effect on
	 * behaviour.
	 */
	public String getWorktimestart() {
		return worktimestart;
	}
	public void setWorktimestart(String worktimestart) {
		this.worktimestart = worktimestart;
	}
	public String getAttendancedate() {
		return attendancedate;
	}
	public void setAttendancedate(String attendancedate) {
		this.attendancedate = attendancedate;
	}
	public String getWorkstate() {
		return workstate;
	}
	public void setWorkstate(String workstate) {
		this.workstate = workstate;
	}
	public String getStartaddress() {
		return startaddress;
	}
	public void setStartaddress(String startaddress) {
		this.startaddress = startaddress;
	}
	public String getPositionx1() {
		return positionx1;
	}
	public void setPositionx1(String positionx1) {
		this.positionx1 = positionx1;
	}
	public String getPositiony1() {
		return positiony1;
	}
	public void setPositiony1(String positiony1) {
		this.positiony1 = positiony1;
	}
	public String getStartimg() {
		return startimg;
	}
	public void setStartimg(String startimg) {
		this.startimg = startimg;
	}
	public String getYstartimg() {
		return ystartimg;
	}
	public void setYstartimg(String ystartimg) {
		this.ystartimg = ystartimg;
	}
	public String getStartaudio() {
		return startaudio;
	}
	public void setStartaudio(String startaudio) {
		this.startaudio = startaudio;
	}
	public String getStartaudiosize() {
		return startaudiosize;
	}
	public void setStartaudiosize(String startaudiosize) {
		this.startaudiosize = startaudiosize;
	}
	public String getLeaveaddress() {
		return leaveaddress;
	}
	public void setLeaveaddress(String leaveaddress) {
		this.leaveaddress = leaveaddress;
	}
	public String getPositionx2() {
		return positionx2;
	}
	public void setPositionx2(String positionx2) {
		this.positionx2 = positionx2;
	}
	public String getPositiony2() {
		return positiony2;
	}
	public void setPositiony2(String positiony2) {
		this.positiony2 = positiony2;
	}
	public String getLeaveimg() {
		return leaveimg;
	}
	public void setLeaveimg(String leaveimg) {
		this.leaveimg = leaveimg;
	}
	public String getYleaveimg() {
		return yleaveimg;
	}
	public void setYleaveimg(String yleaveimg) {
		this.yleaveimg = yleaveimg;
	}
	public String getLeaveaudio() {
		return leaveaudio;
	}
	public void setLeaveaudio(String leaveaudio) {
		this.leaveaudio = leaveaudio;
	}
	public String getLeaveaudiosize() {
		return leaveaudiosize;
	}
	public void setLeaveaudiosize(String leaveaudiosize) {
		this.leaveaudiosize = leaveaudiosize;
	}
}
