/*
 * Response type wrapping a single CourseDetail rather than a list. CourseDetail is a flat bag of
 * string fields, two tag lists and an image list, with plain getters and setters and no
 * defaulting. Any field the response leaves out therefore stays null.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class CourseDetailResult extends BaseResult {
	/**
	 * Single object, null until set; callers read getResult() before touching any detail field.
	 */
	private CourseDetail result;

	public CourseDetail getResult() {
		return result;
	}

	public void setResult(CourseDetail result) {
		this.result = result;
	}

	/**
	 * Non-static inner class, so each CourseDetail is tied to an enclosing CourseDetailResult
	 * instance.
	 */
	public class CourseDetail {
		/**
		 * The field and its accessors share the spelling circuStarts, so a rename must change all
		 * three together.
		 */
		private String circuStarts;
		/**
		 * URL-named fields (courseUrl, remindUrl, shareUrl, xdsCommUrl) are kept as raw strings
		 * with no validation.
		 */
		private String courseUrl;
		/**
		 * ctags and ptags are two separate Tag lists; either may be null, not just empty, when
		 * unset.
		 */
		private List<Tag> ctags;
		private String id;
		private List<ImgUrl> imgUrl;
		/**
		 * isCollected is a String, not a boolean, so its value must be compared as text, e.g. with
		 * equals, rather than tested directly.
		 */
		private String isCollected;
		private String marketValue;
		private String title;
		private List<Tag> ptags;
		/**
		 * regNum and stars are strings too; parse them before any count or rating arithmetic, and
		 * handle null when absent.
		 */
		private String regNum;
		private String remind;
		private String remindUrl;
		private String shareUrl;
		private String smsTitle;
		private String stars;
		private String subTitle;
		private String summary;
		private String xdsComment;
		private String xdsCommUrl;
		private String xdsValue;
		/**
		 * bonusPay is declared last but its accessors come first in the class; like the rest it is
		 * a nullable string.
		 */
		private String bonusPay;

		public String getBonusPay() {
			return bonusPay;
		}

		public void setBonusPay(String bonusPay) {
			this.bonusPay = bonusPay;
		}

		public String getCircuStarts() {
			return circuStarts;
		}

		public void setCircuStarts(String circuStarts) {
			this.circuStarts = circuStarts;
		}

		public String getCourseUrl() {
			return courseUrl;
		}

		public void setCourseUrl(String courseUrl) {
			this.courseUrl = courseUrl;
		}

		public List<Tag> getCtags() {
			return ctags;
		}

		public void setCtags(List<Tag> ctags) {
			this.ctags = ctags;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public List<ImgUrl> getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(List<ImgUrl> imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getIsCollected() {
			return isCollected;
		}

		public void setIsCollected(String isCollected) {
			this.isCollected = isCollected;
		}

		public String getMarketValue() {
			return marketValue;
		}

		public void setMarketValue(String marketValue) {
			this.marketValue = marketValue;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<Tag> getPtags() {
			return ptags;
		}

		public void setPtags(List<Tag> ptags) {
			this.ptags = ptags;
		}

		public String getRegNum() {
			return regNum;
		}

		public void setRegNum(String regNum) {
			this.regNum = regNum;
		}

		public String getRemind() {
			return remind;
		}

		public void setRemind(String remind) {
			this.remind = remind;
		}

		public String getRemindUrl() {
			return remindUrl;
		}

		public void setRemindUrl(String remindUrl) {
			this.remindUrl = remindUrl;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getSmsTitle() {
			return smsTitle;
		}

		public void setSmsTitle(String smsTitle) {
			this.smsTitle = smsTitle;
		}

		public String getStars() {
			return stars;
		}

		public void setStars(String stars) {
			this.stars = stars;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getXdsComment() {
			return xdsComment;
		}

		public void setXdsComment(String xdsComment) {
			this.xdsComment = xdsComment;
		}

		public String getXdsValue() {
			return xdsValue;
		}

		public void setXdsValue(String xdsValue) {
			this.xdsValue = xdsValue;
		}

		public String getXdsCommUrl() {
			return xdsCommUrl;
		}

		public void setXdsCommUrl(String xdsCommUrl) {
			this.xdsCommUrl = xdsCommUrl;
		}

	}
}
