package com.quanora.dolphins.model.bean;

/**
 * 获取登录url实体类
 */
public class YztUrlInfo extends AbstractMessage {
	/**
	 * Public and null until set; callers of getData must handle null.
	 */
	public YztUrlData data;
	
	/***************Start Get方法*****************/
	public YztUrlData getData() {
		return data;
	}
	/***************End Get方法*****************/
	
	/***************Start Set方法*****************/
	public void setData(YztUrlData data) {
		this.data = data;
	}
	/***************End Set方法*****************/
	


	/**
	 * Url实体类
	 */
	public static class YztUrlData{
		/**
		 * Public field with accessors; it can be read or set directly.
		 */
		public String loginUrl;

		/***************Start Get方法*****************/
		public String getLoginUrl() {
			return loginUrl;
		}
		/***************End Get方法*****************/
		
		/***************Start Set方法*****************/
		public void setLoginUrl(String loginUrl) {
			this.loginUrl = loginUrl;
		}
		/***************End Set方法*****************/
	}
}
