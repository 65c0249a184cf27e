/*
 * Serializable value object for one schedule entry, filled through its setters and passed between
 * screens as an Intent extra. Every scalar value, including dates and flags, is held as a String,
 * and the three list fields hold strings taken from JSON arrays.
 */
package com.melsario.myactivity;

import java.io.Serializable;
import java.util.List;

public class MyActive implements Serializable{

	/**
	 * Explicit serialization id, so the serialized form does not fall back to a default id
	 * computed from the class layout.
	 */
	private static final long serialVersionUID = -3800203511232723625L;
	private String createuser;
	private String username;
	private String docid;
	private String topic;
	/**
	 * isrepeat, isprivate and warn hold the raw values, and the matching ...name fields hold the
	 * text beside them; the list screen copies both as given from the server response.
	 */
	private String isrepeat;
	private String isprivate;
	/**
	 * Start and end are the raw text of the server's starttime and endtime keys. The list screen
	 * parses the start text with a yyyy-MM-dd pattern, so its leading part must have that form for
	 * date matching to work.
	 */
	private String startdate;
	private String enddate;
	private String remark;
	private String place;
	private String warn;
	private String warnname;	
	private String createdate;
	private String isprivatename;
	private String isrepeatname;
	/**
	 * image, yimage and invitedname are replaced wholesale by their setters. The list screen
	 * builds invitedname from the username key of each invited object.
	 */
	private List<String> image;
	private List<String> yimage;
	private List<String> invitedname;
	
	
	
	public List<String> getInvitedname() {
		return invitedname;
	}
	public void setInvitedname(List<String> invitedname) {
		this.invitedname = invitedname;
	}
	public List<String> getImage() {
		return image;
	}
	public void setImage(List<String> image) {
		this.image = image;
	}
	public List<String> getYimage() {
		return yimage;
	}
	public void setYimage(List<String> yimage) {
		this.yimage = yimage;
	}
	public String getIsprivatename() {
		return isprivatename;
	}
	public void setIsprivatename(String isprivatename) {
		this.isprivatename = isprivatename;
	}
	public String getIsrepeatname() {
		return isrepeatname;
	}
	public void setIsrepeatname(String isrepeatname) {
		this.isrepeatname = isrepeatname;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getWarnname() {
		return warnname;
	}
	public void setWarnname(String warnname) {
		this.warnname = warnname;
	}
	public String getWarn() {
		return warn;
	}
	public void setWarn(String warn) {
		this.warn = warn;
	}
	public String getDocid() {
		return docid;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getIsrepeat() {
		return isrepeat;
	}
	public void setIsrepeat(String isrepeat) {
		this.isrepeat = isrepeat;
	}
	public String getIsprivate() {
		return isprivate;
	}
	public void setIsprivate(String isprivate) {
		this.isprivate = isprivate;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
}
