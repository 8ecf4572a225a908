/*
 * Response type nested three levels deep. Its result is one CommentsContent holding a totalNum
 * string and a list of Comment entries. Each Comment carries an image list plus star, title, text,
 * cid, time and comNum fields. totalNum is stored as given and not derived from the list size.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class MyCommentsResult extends BaseResult {
	private CommentsContent result;

	public CommentsContent getResult() {
		return result;
	}

	public void setResult(CommentsContent result) {
		this.result = result;
	}

	public class CommentsContent {
		/**
		 * A string; parse it before comparing with comments.size(), and expect null when unset.
		 */
		private String totalNum;
		private List<Comment> comments;

		public String getTotalNum() {
			return totalNum;
		}

		public List<Comment> getComments() {
			return comments;
		}

		public void setTotalNum(String totalNum) {
			this.totalNum = totalNum;
		}

		public void setComments(List<Comment> comments) {
			this.comments = comments;
		}

		/**
		 * Same simple name as CourseCommentResult.Comment but a different type; refer to it as
		 * MyCommentsResult.CommentsContent.Comment where both are in scope.
		 */
		public class Comment {
			private List<ImgUrl> imgUrl;
			private String envStars;
			private String title;
			private String cusStars;
			/**
			 * The text lives in a field named comment, distinct from the enclosing comments list.
			 */
			private String comment;
			private String cid;
			private String time;
			private String comNum;

			public List<ImgUrl> getImgUrl() {
				return imgUrl;
			}

			public String getEnvStars() {
				return envStars;
			}

			public String getTitle() {
				return title;
			}

			public String getCusStars() {
				return cusStars;
			}

			public String getComment() {
				return comment;
			}

			public String getCid() {
				return cid;
			}

			public String getTime() {
				return time;
			}

			public String getComNum() {
				return comNum;
			}

			public void setImgUrl(List<ImgUrl> imgUrl) {
				this.imgUrl = imgUrl;
			}

			public void setEnvStars(String envStars) {
				this.envStars = envStars;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setCusStars(String cusStars) {
				this.cusStars = cusStars;
			}

			public void setComment(String comment) {
				this.comment = comment;
			}

			public void setCid(String cid) {
				this.cid = cid;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public void setComNum(String comNum) {
				this.comNum = comNum;
			}

		}
	}
}
