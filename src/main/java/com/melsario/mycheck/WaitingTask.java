/*
 * Plain holder for one approval task, with every field kept as a string and set one by one through
 * setters. Nothing here checks or converts the values, so dates and ids stay in whatever text form
 * they arrive in.
 */
package com.melsario.mycheck;

/**
 * One approval task of the my-check / backlog lists.
 */
public class WaitingTask {
	private String createdate;
	private String createuser;
	private String docid;
	private String mentid;
	private String mentname;
	private String title;
	private String username;
	/**
	 * The photo is kept only as text; this class does not load it.
	 */
	private String userphoto;
	private String menuid;
	private String procid;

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

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getMentid() {
		return mentid;
	}

	public void setMentid(String mentid) {
		this.mentid = mentid;
	}

	public String getMentname() {
		return mentname;
	}

	public void setMentname(String mentname) {
		this.mentname = mentname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public void setProcid(String procid) {
		this.procid = procid;
	}
}
