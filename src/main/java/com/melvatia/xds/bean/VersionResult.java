/*
 * Parsed reply of the latest-version request. Unlike the other results, its fields sit beside
 * status and message instead of under a result object. All values are strings whose underscored
 * names match the reply keys, and the accessors keep the underscores so that property-based JSON
 * mapping finds them.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

/**
 * 最新版本信息, flat (no result wrapper). android_version is the version code as a string,
 * android_size the APK size in bytes, android_download its URL.
 */
public class VersionResult extends BaseResult {
	/**
	 * This is a string, so compare it numerically after Integer.parseInt; as text, "100" sorts
	 * before "25".
	 */
	private String android_version;
	private String android_description;
	/**
	 * Example: "2097152" bytes is 2 MB (2097152 / 1024 / 1024).
	 */
	private String android_size;
	private String android_download;
	private String android_download_fname;
	private String android_download_path;
	/**
	 * about1 to about3 are three separate strings with no structure of their own.
	 */
	private String about1;
	private String about2;
	private String about3;

	public String getAndroid_version() {
		return android_version;
	}

	public void setAndroid_version(String android_version) {
		this.android_version = android_version;
	}

	public String getAndroid_description() {
		return android_description;
	}

	public void setAndroid_description(String android_description) {
		this.android_description = android_description;
	}

	public String getAndroid_size() {
		return android_size;
	}

	public void setAndroid_size(String android_size) {
		this.android_size = android_size;
	}

	public String getAndroid_download() {
		return android_download;
	}

	public void setAndroid_download(String android_download) {
		this.android_download = android_download;
	}

	public String getAndroid_download_fname() {
		return android_download_fname;
	}

	public void setAndroid_download_fname(String android_download_fname) {
		this.android_download_fname = android_download_fname;
	}

	public String getAndroid_download_path() {
		return android_download_path;
	}

	public void setAndroid_download_path(String android_download_path) {
		this.android_download_path = android_download_path;
	}

	public String getAbout1() {
		return about1;
	}

	public void setAbout1(String about1) {
		this.about1 = about1;
	}

	public String getAbout2() {
		return about2;
	}

	public void setAbout2(String about2) {
		this.about2 = about2;
	}

	public String getAbout3() {
		return about3;
	}

	public void setAbout3(String about3) {
		this.about3 = about3;
	}
}
