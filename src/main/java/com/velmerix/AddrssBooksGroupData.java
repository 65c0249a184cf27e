package com.velmerix;

/**
 * One department (group) of the address book, with its member count.
 */
public class AddrssBooksGroupData {
	private String nums;
	private String orgid;
	private String orgname;
	private boolean type;

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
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

	public boolean isType() {
		return type;
	}

	/** Whether the group is expanded (ExpanlistAdapter draws its arrow from it). */
	public void setType(boolean type) {
		this.type = type;
	}
}
