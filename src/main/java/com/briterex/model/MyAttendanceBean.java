/*
 * Holds one attendance sign-in record as plain text fields: time, type, address, remark, weather
 * and sign-in image URLs, status, coordinates, and the URL and length of an audio recording, each
 * with a getter and setter and no checks.
 */
package com.briterex.model;

import java.io.Serializable;

/**
 * Serializable; since every field is a String, the whole record serialises with no custom
 * handling.
 */
public class MyAttendanceBean implements Serializable {
	private String sinedate;//考勤时间
	private String sinetype;//考勤类型
	private String sineaddress;//考勤地址
	private String sinecontent;//备注
	private String yimgurl;//天气图片
	private String status;//考勤状态
	/**
	 * The coordinates are stored as text, so nothing here parses or validates them.
	 */
	private String positionx;//地址x
	private String positiony;//地址y
	private String imgurl;//考勤图片
	/**
	 * The recording length is text as well, stored exactly as given.
	 */
	private String audiosize;//录音时长
	private String sineaudio;//录音地址URL
	
	
	
	public String getPositionx() {
		return positionx;
	}
	public void setPositionx(String positionx) {
		this.positionx = positionx;
	}
	public String getPositiony() {
		return positiony;
	}
	public void setPositiony(String positiony) {
		this.positiony = positiony;
	}
	public String getSinedate() {
		return sinedate;
	}
	public void setSinedate(String sinedate) {
		this.sinedate = sinedate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSinetype() {
		return sinetype;
	}
	public void setSinetype(String sinetype) {
		this.sinetype = sinetype;
	}
	public String getSineaddress() {
		return sineaddress;
	}
	public void setSineaddress(String sineaddress) {
		this.sineaddress = sineaddress;
	}
	public String getSinecontent() {
		return sinecontent;
	}
	public void setSinecontent(String sinecontent) {
		this.sinecontent = sinecontent;
	}
	public String getYimgurl() {
		return yimgurl;
	}
	public void setYimgurl(String yimgurl) {
		this.yimgurl = yimgurl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getAudiosize() {
		return audiosize;
	}
	public void setAudiosize(String audiosize) {
		this.audiosize = audiosize;
	}
	public String getSineaudio() {
		return sineaudio;
	}
	public void setSineaudio(String sineaudio) {
		this.sineaudio = sineaudio;
	}
	
	
}
