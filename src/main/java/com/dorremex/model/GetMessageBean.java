/*
 * Holds the fields of one message as strings, written through setters and read through getters.
 * Nothing is parsed, checked or defaulted, so each field holds exactly what the caller last set,
 * or null until then.
 */
package com.dorremex.model;

/**
 * One message of a discussion group.
 */
public class GetMessageBean {
	/**
	 * Kept as text, not a number; callers convert it themselves if they need arithmetic.
	 */
	private String audiosize;
	private String audiourl;
	private String contents;
	private String createdate;
	private String createuser;
	private String imgurl;
	private String type;
	private String username;
	private String userphoto;
	private String yimgurl;
	/**
	 * Like tousername, this can be set, but the class declares no getter for it.
	 */
	private String linenum;
	private String tousername;

	public String getAudiosize() {
		return audiosize;
	}

	public void setAudiosize(String audiosize) {
		this.audiosize = audiosize;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getYimgurl() {
		return yimgurl;
	}

	public void setYimgurl(String yimgurl) {
		this.yimgurl = yimgurl;
	}

	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}
}
