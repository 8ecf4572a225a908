/*
 * Course record that keeps every descriptive field as a string, plus tag and image lists, with an
 * @Id on cid for xUtils database storage. Besides those data fields it carries a second image
 * list, stuImgUrl, and a shouldUpdateStu flag. The flag's accessors are synchronized so it can be
 * flipped and read from different threads.
 */
package com.melvatia.xds.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

public class Course {

	/**
	 * cid is the primary key xUtils uses to store and look up Course rows, so it must be unique
	 * per course.
	 */
	@Id
	private String cid;
	private String title;
	private String subTitle;
	/**
	 * distance, marketValue and xdsValue are strings, so any arithmetic needs parsing and a null
	 * check first.
	 */
	private String distance;
	private String marketValue;
	private String xdsValue;
	private String regNum;
	private String comNum;
	private String shaNum;
	private String adv;
	private String seqNum;
	private List<Tag> ptags;
	private List<Tag> ctags;
	private List<ImgUrl> imgUrl;

	private List<ImgUrl> stuImgUrl;
	/**
	 * Guarded by this instance's monitor through the synchronized getter and setter, which also
	 * makes a write visible to a later read on another thread; direct field access would bypass
	 * that.
	 */
	private boolean shouldUpdateStu;

	public synchronized boolean isShouldUpdateStu() {
		return shouldUpdateStu;
	}

	public synchronized void setShouldUpdateStu(boolean shouldUpdateStu) {
		this.shouldUpdateStu = shouldUpdateStu;
	}

	public List<ImgUrl> getStuImgUrl() {
		return stuImgUrl;
	}

	public void setStuImgUrl(List<ImgUrl> stuImgUrl) {
		this.stuImgUrl = stuImgUrl;
	}

	public String getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	public String getAdv() {
		return adv;
	}

	public void setAdv(String adv) {
		this.adv = adv;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getShaNum() {
		return shaNum;
	}

	public void setShaNum(String shaNum) {
		this.shaNum = shaNum;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getXdsValue() {
		return xdsValue;
	}

	public void setXdsValue(String xdsValue) {
		this.xdsValue = xdsValue;
	}

	public String getRegNum() {
		return regNum;
	}

	public void setRegNum(String regNum) {
		this.regNum = regNum;
	}

	public String getComNum() {
		return comNum;
	}

	public void setComNum(String comNum) {
		this.comNum = comNum;
	}

	public List<Tag> getPtags() {
		return ptags;
	}

	public void setPtags(List<Tag> ptags) {
		this.ptags = ptags;
	}

	public List<Tag> getCtags() {
		return ctags;
	}

	public void setCtags(List<Tag> ctags) {
		this.ctags = ctags;
	}

	public List<ImgUrl> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(List<ImgUrl> imgUrl) {
		this.imgUrl = imgUrl;
	}

}
