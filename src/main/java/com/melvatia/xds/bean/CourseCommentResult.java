/*
 * Response type whose result is a list of Comment entries. Comment's getters turn a null cid,
 * content, usrImg, usrName or createTime into an empty string so views can show them directly,
 * while the two star fields come back as stored.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class CourseCommentResult extends BaseResult {
	private List<Comment> result;

	public List<Comment> getResult() {
		return result;
	}

	public void setResult(List<Comment> result) {
		this.result = result;
	}

	public class Comment {
		private String cid;
		private String cusStars;
		private String content;
		private String usrImg;
		private String usrName;
		private String envStars;

		public String getCid() {
			return cid == null ? "" : cid;
		}

		/**
		 * Unlike the text getters, cusStars and envStars are returned as is and may be null, e.g.
		 * a comment with no stars set gives null here but "" from getContent.
		 */
		public String getCusStars() {
			return cusStars;
		}

		public String getContent() {
			return content == null ? "" : content;
		}

		public String getUsrImg() {
			return usrImg == null ? "" : usrImg;
		}

		public String getUsrName() {
			return usrName == null ? "" : usrName;
		}

		public String getEnvStars() {
			return envStars;
		}

		public String getCreateTime() {
			return createTime == null ? "" : createTime;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public void setCusStars(String cusStars) {
			this.cusStars = cusStars;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setUsrImg(String usrImg) {
			this.usrImg = usrImg;
		}

		public void setUsrName(String usrName) {
			this.usrName = usrName;
		}

		public void setEnvStars(String envStars) {
			this.envStars = envStars;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		/**
		 * Placed after the methods; field order has no effect on the accessors above.
		 */
		private String createTime;

	}
}
