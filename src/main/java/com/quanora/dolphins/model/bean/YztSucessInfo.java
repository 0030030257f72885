/*
 * Plain holder for the values returned after verification, exposed both as public fields and as
 * accessors; unlike the other replies here, it does not extend AbstractMessage.
 */
package com.quanora.dolphins.model.bean;

/**
 * 认证成功返回参数（包含登录后的相关参数值）
 *
 */
public class YztSucessInfo {
	
	/** 是否已登录过 **/
	public String hasLogin;
	/** 头像 **/
	public String headImg;
	/** 是否完成身份认证 true:完成  false未完成**/
	public boolean isIdChecked;
	/** 是否完成工作认证 true:完成  false未完成**/
	public boolean isWorkChecked;
	/** 登录令牌 **/
	public String token;
	
	/***************Start Get方法*****************/
	public String getHasLogin() {
		return hasLogin;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getToken() {
		return token;
	}
	
	/**
	 * The accessors drop the is prefix of the boolean fields, so bean-style tools see the
	 * properties idChecked and workChecked, while field-based access sees isIdChecked and
	 * isWorkChecked.
	 */
	public boolean isIdChecked() {
		return isIdChecked;
	}
	public boolean isWorkChecked() {
		return isWorkChecked;
	}
	/***************End Get方法*****************/
	
	/***************Start Set方法*****************/
	public void setHasLogin(String hasLogin) {
		this.hasLogin = hasLogin;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setIdChecked(boolean isIdChecked) {
		this.isIdChecked = isIdChecked;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setWorkChecked(boolean isWorkChecked) {
		this.isWorkChecked = isWorkChecked;
	}
	/***************End Set方法*****************/
	

}
