/*
 * Wraps a message whose RongImData payload carries a head image URL, nickname, token, user id and
 * a boolean isIdChecked flag. Every payload field is public and has accessors. The boolean uses
 * isIdChecked and setIdChecked, so its accessor names do not follow the field name the way the
 * string accessors do.
 */
package com.quanora.dolphins.model.bean;

public class RongImInfo extends AbstractMessage {
	public static class RongImData {
		public String imgHead;
		/**
		 * Defaults to false when never set, while the string fields default to null.
		 */
		public boolean isIdChecked;
		public String nickName;
		public String token;
		public String userId;

		public String getImgHead() {
			return imgHead;
		}

		public String getNickName() {
			return nickName;
		}

		public String getToken() {
			return token;
		}

		public String getUserId() {
			return userId;
		}

		public boolean isIdChecked() {
			return isIdChecked;
		}

		public void setIdChecked(boolean isIdChecked) {
			this.isIdChecked = isIdChecked;
		}

		public void setImgHead(String imgHead) {
			this.imgHead = imgHead;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	/**
	 * Public and null until assigned directly or through setData.
	 */
	public RongImData data;
	public RongImData getData() {
		return data;
	}

	public void setData(RongImData data) {
		this.data = data;	
	}
}
