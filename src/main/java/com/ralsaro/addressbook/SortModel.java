/*
 * A serializable person record that is passed between screens in intent extras. These extras
 * include "addlist", "xxxSer" and "listchile". The same record also backs the sorted lists and the
 * tick state of the picker.
 */
package com.ralsaro.addressbook;

import java.io.Serializable;

/**
 * One address-book person, with the first letter used to sort and index the list.
 */
public class SortModel implements Serializable {
	/**
	 * The UID is fixed so that serialized copies in extras stay readable while the fields keep
	 * their form.
	 */
	private static final long serialVersionUID = 1L;
	private String mobile;
	private String name;
	private String orgid;
	private String orgname;
	private String postname;
	/**
	 * "A" to "Z" or "#", as produced by AdressBookFragment.sortLetter.
	 */
	private String sortLetters;
	private String userid;
	private String userphoto;
	/**
	 * Whether the person is ticked in AddUserActivity.
	 */
	private boolean selectType;
	/**
	 * Has a setter only; nothing in this class reads it back.
	 */
	private String email;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getPostname() {
		return postname;
	}

	public void setPostname(String postname) {
		this.postname = postname;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public boolean isSelectType() {
		return selectType;
	}

	public void setSelectType(boolean selectType) {
		this.selectType = selectType;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
