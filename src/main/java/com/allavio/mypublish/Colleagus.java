/*
 * Carries one colleagues-circle post as received: text fields as strings, images as a string
 * array, and praise and rlist as lists of key-value maps. Every field is null until it is set. The
 * getters return the stored array and lists themselves, so a caller that changes them changes the
 * post.
 */
package com.allavio.mypublish;

import java.util.List;
import java.util.Map;

/**
 * One post of the colleagues circle, with its replies and praises.
 */
public class Colleagus {
	private String address;
	private String audio;
	private String audiosize;
	private String contents;
	private String createdate;
	private String createuser;
	private String docid;
	/**
	 * Stored and returned without copying; the array's length is the number of image strings the
	 * post carries.
	 */
	private String[] image;
	/**
	 * Held as a string, not a boolean; this class does not check its value.
	 */
	private String ispraise;
	/**
	 * The keys of each map are not fixed by this class, and readers must cast the values from
	 * Object.
	 */
	private List<Map<String, Object>> praise;
	private String replay;
	/**
	 * Same shape as praise: a list of maps whose keys this class does not define.
	 */
	private List<Map<String, Object>> rlist;
	private String username;
	private String userphoto;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudiosize() {
		return audiosize;
	}

	public void setAudiosize(String audiosize) {
		this.audiosize = audiosize;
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

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String[] getImage() {
		return image;
	}

	public void setImage(String[] image) {
		this.image = image;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	public List<Map<String, Object>> getPraise() {
		return praise;
	}

	public void setPraise(List<Map<String, Object>> praise) {
		this.praise = praise;
	}

	public String getReplay() {
		return replay;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}

	public List<Map<String, Object>> getRlist() {
		return rlist;
	}

	public void setRlist(List<Map<String, Object>> rlist) {
		this.rlist = rlist;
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
}
