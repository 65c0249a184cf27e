/*
 * Serializable record of one document entry: its ids (docid, mentid, menuid, procid, userid),
 * creator, creation date, mobile, title, topic, total and user name, all strings and null until
 * set. Every field except submittype has both a getter and a setter; submittype can only be set.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * One form (document) of the pending / notice lists.
 */
public class AllFormBean implements Serializable {
	/**
	 * A fixed version id of 1 keeps stored or passed copies compatible while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String createdate;
	private String createuser;
	private String docid;
	private String mentid;
	private String mentname;
	private String menuid;
	private String mobile;
	private String procid;
	private String title;
	private String topic;
	/**
	 * total is kept as text and may be null, so any numeric use needs the caller to parse it and
	 * handle failure.
	 */
	private String total;
	private String userid;
	private String username;
	/**
	 * submittype has no getter, so a value set here can only be read back through serialization of
	 * the whole bean.
	 */
	private String submittype;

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

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProcid() {
		return procid;
	}

	public void setProcid(String procid) {
		this.procid = procid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}
}
