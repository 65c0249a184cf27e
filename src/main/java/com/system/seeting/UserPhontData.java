/*
 * Holds one donor's name and photo as strings with getters and setters; the user id can be set but
 * has no getter.
 */
package com.system.seeting;

/**
 * One user (name and photo) of the donor lists.
 */
public class UserPhontData {
	private String username;
	private String userphoto;
	private String userid;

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

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
