/*
 * Serializable holder of five string properties for one invited member: status, topic, user id,
 * user name and photo. Each has a plain getter and setter and stays null until set.
 */
package com.selnedor.discusslist;

import java.io.Serializable;

/**
 * One member invited to a discussion group.
 */
public class Invitedname implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps serialized copies readable across builds; fields added
	 * later come back with default values.
	 */
	private static final long serialVersionUID = 1L;
	private String status;
	private String topic;
	private String userid;
	private String username;
	private String userphoto;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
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

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
}
