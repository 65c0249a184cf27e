/*
 * Holds one entry of the my-files lists as plain strings, each null until its setter runs;
 * MyFileListAdapter shows its filename and createdate exactly as stored.
 */
package com.allavio.myfile;

/**
 * One file or picture of the my-files lists.
 */
public class MyFile {
	/**
	 * Kept as text and shown unformatted in the list row, so it appears in whatever format the
	 * setter received.
	 */
	private String createdate;
	private String fileid;
	private String url;
	private String yurl;
	private String filename;
	private String filetype;

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getYurl() {
		return yurl;
	}

	public void setYurl(String yurl) {
		this.yurl = yurl;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
}
