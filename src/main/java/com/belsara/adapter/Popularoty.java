/*
 * Holds one ranking entry's strings: a target user id, display name, photo URL, total and post
 * name. PopularotyAdapter reads the name, photo and total from it.
 */
package com.belsara.adapter;

public class Popularoty {
	String touserid;
	String username;
	String userphoto;
	/**
	 * Stored as text; the adapter adds a suffix to it instead of formatting a number.
	 */
	String total;
	String postname;

public String getTouserid() {
	return touserid;
}

public void setTouserid(String touserid) {
	this.touserid = touserid;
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

public String getTotal() {
	return total;
}

public void setTotal(String total) {
	this.total = total;
}

public String getPostname() {
	return postname;
}

public void setPostname(String postname) {
	this.postname = postname;
}

public Popularoty(String touserid, String username, String userphoto,
		String total, String postname) {
	this.touserid = touserid;
	this.username = username;
	this.userphoto = userphoto;
	this.total = total;
	this.postname = postname;
}

public Popularoty() {
}

	

}
