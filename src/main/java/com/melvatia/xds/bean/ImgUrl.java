package com.melvatia.xds.bean;

/**
 * One image address inside course, order, comment and student lists.
 */
public class ImgUrl {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
