package com.ralsaro.decision;

/**
 * One entry (name and page address) of the decision list.
 */
public class DataDecision {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
