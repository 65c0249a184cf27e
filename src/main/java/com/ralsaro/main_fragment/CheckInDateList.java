/*
 * Holds six string properties of one calendar day, each null until set. Only date, stateName and
 * textColor have getters as well as setters; editable, title and url can only be set through this
 * class.
 */
package com.ralsaro.main_fragment;

/**
 * One marked day of the activity calendar (PattendanceAction/getAttdDateList).
 */
public class CheckInDateList {
	private String date;
	private String editable;
	private String stateName;
	/**
	 * The colour is kept as the text it was given; nothing in this class parses it into a colour
	 * value.
	 */
	private String textColor;
	private String title;
	private String url;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
