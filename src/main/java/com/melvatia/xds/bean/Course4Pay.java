/*
 * Plain holder pairing course number and title strings with an int price that reads 0 until
 * setPrice is called.
 */
package com.melvatia.xds.bean;

public class Course4Pay {
	private String courseNum;
	private String courseTitle;
	private int price;

	public String getCourseNum() {
		return courseNum;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public int getPrice() {
		return price;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
