/*
 * Holds one notice of the notice list as plain strings, with a getter and setter for the creation
 * date, document id, read flag, title and user name. The alternate id, creating user and object id
 * can only be set, since the class has no getters for them. Every field is null until it is set.
 */
package com.selnedor.work;

/**
 * One notice of the notice list.
 */
public class NoticeDate {
	private String createdate;
	private String docid;
	private String isread;
	private String title;
	private String username;
	private String altid;
	private String createuser;
	private String objid;

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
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

	public void setAltid(String altid) {
		this.altid = altid;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}
}
