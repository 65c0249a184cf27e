/*
 * Serializable record of one discussion topic: its text, creator, creation date, image links,
 * unread count, top flag and an array of Invitedname members. Every field is a String except
 * invitedname, and every field starts as null. The first twelve fields, contents through yimgurl,
 * have getters and setters; hfuser through userphoto can only be set through this class.
 */
package com.selnedor.discusslist;

import java.io.Serializable;

/**
 * One discussion group (topic) of the discussion lists.
 */
public class PullBean implements Serializable {
	/**
	 * The fixed version id lets a serialized topic still be read while the fields keep their
	 * current names and types.
	 */
	private static final long serialVersionUID = 1L;
	private String contents;
	private String createdate;
	private String createuser;
	private String docid;
	private String imgurl;
	/**
	 * The array is stored and returned as the same reference, so changing its elements through
	 * either accessor changes this bean. Because Invitedname is itself Serializable, the whole
	 * bean serializes together with its members.
	 */
	private Invitedname[] invitedname;
	private String istop;
	private String newInf;
	private String topic;
	/**
	 * The unread count is held as text and may be null, so a caller doing arithmetic on it must
	 * parse it first.
	 */
	private String unreadlinenum;
	private String username;
	private String yimgurl;
	private String hfuser;
	private String invited;
	private String projectid;
	private String status;
	private String type;
	private String typename;
	private String url;
	private String userphoto;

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

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public Invitedname[] getInvitedname() {
		return invitedname;
	}

	public void setInvitedname(Invitedname[] invitedname) {
		this.invitedname = invitedname;
	}

	public String getIstop() {
		return istop;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public String getNewInf() {
		return newInf;
	}

	public void setNewInf(String newInf) {
		this.newInf = newInf;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getUnreadlinenum() {
		return unreadlinenum;
	}

	public void setUnreadlinenum(String unreadlinenum) {
		this.unreadlinenum = unreadlinenum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getYimgurl() {
		return yimgurl;
	}

	public void setYimgurl(String yimgurl) {
		this.yimgurl = yimgurl;
	}

	public void setHfuser(String hfuser) {
		this.hfuser = hfuser;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
}
