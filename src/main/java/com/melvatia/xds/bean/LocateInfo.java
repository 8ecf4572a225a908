/*
 * Plain holder for one located position: a single coordinate string plus the city, province and
 * country names, stored and returned unchanged.
 */
package com.melvatia.xds.bean;

/**
 * 定位信息, filled by BaiduLocationHelper. location is "lat,lng", latitude first.
 */
public class LocateInfo {
	/**
	 * Because this is one string, the coordinates have to be split at the comma and parsed before
	 * any distance math.
	 */
	private String location;
	private String locCity;
	private String locProvince;
	private String locCountry;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public String getLocProvince() {
		return locProvince;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}

	public String getLocCountry() {
		return locCountry;
	}

	public void setLocCountry(String locCountry) {
		this.locCountry = locCountry;
	}
}
