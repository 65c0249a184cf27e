/*
 * Holds one approval step as plain strings, filled in from a step record and read by
 * Approval_Adapter to bind a row. The adapter expects yimgurl to hold a JSON array of image URLs
 * and audio to hold a path or URL it can play. It also hides the voice button when audiosize is
 * the string 0.
 */
package com.selnedor.waitwork;

/**
 * 点击每个发起单后-查看审批流程页面bean对象
 *
 */
public class Approval_bean {
	private String submitdate; //操作时间
	private String procname; // 节点名称
	private String procid; //节点id
	private String procuser; //操作人
	private String opinion; //操作意见
	private String submittype; //操作类型
	private String audiosize; //音频大小
	private String audio; //音频地址
	private String imgurl; //全部图片url
	/**
	 * The adapter parses this as a JSON array: an empty array hides the image button, and its
	 * entries are the URLs passed to the image viewer.
	 */
	private String yimgurl;//压缩图片url
	public String getSubmitdate() {
		return submitdate;
	}
	public void setSubmitdate(String submitdate) {
		this.submitdate = submitdate;
	}
	public String getProcname() {
		return procname;
	}
	public void setProcname(String procname) {
		this.procname = procname;
	}
	public String getProcid() {
		return procid;
	}
	public void setProcid(String procid) {
		this.procid = procid;
	}
	public String getProcuser() {
		return procuser;
	}
	public void setProcuser(String procuser) {
		this.procuser = procuser;
	}
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public String getSubmittype() {
		return submittype;
	}
	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}
	public String getAudiosize() {
		return audiosize;
	}
	public void setAudiosize(String audiosize) {
		this.audiosize = audiosize;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getYimgurl() {
		return yimgurl;
	}
	public void setYimgurl(String yimgurl) {
		this.yimgurl = yimgurl;
	}
	
	//带参构造函数
	public Approval_bean(String submitdate, String procname, String procid,
			String procuser, String opinion, String submittype) {
		// Only the six step fields are set here; audiosize, audio, imgurl and yimgurl stay null
		// until their setters are called.
		this.submitdate = submitdate;
		this.procname = procname;
		this.procid = procid;
		this.procuser = procuser;
		this.opinion = opinion;
		this.submittype = submittype;
	}
	//无参构造函数
	public Approval_bean() {
		
	}
}
