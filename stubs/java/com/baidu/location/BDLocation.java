// Stand-in for the Baidu location SDK (not served by any registry), written from this app's callers:
// a fix made from settings. With the system properties xds.lat and xds.lng set to numbers it is a
// network fix there, with city, province and country from xds.city, xds.province and xds.country
// ("" when unset); otherwise a failed fix (TypeServerError).
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType = TypeServerError;
	private double latitude;
	private double longitude;
	private String city;
	private String province;
	private String country;

	static BDLocation fromSettings() {
		BDLocation location = new BDLocation();
		try {
			double lat = Double.parseDouble(System.getProperty("xds.lat", ""));
			double lng = Double.parseDouble(System.getProperty("xds.lng", ""));
			location.locType = TypeNetWorkLocation;
			location.latitude = lat;
			location.longitude = lng;
			location.city = System.getProperty("xds.city", "");
			location.province = System.getProperty("xds.province", "");
			location.country = System.getProperty("xds.country", "");
		} catch (NumberFormatException e) {
			// no position set: the fix fails
		}
		return location;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCountry() {
		return country;
	}
}
