/*
 * Keeps the signed-in user's session data in one process-wide instance. Callers reach it only
 * through getInstance(), fill it with the setters after login, read it with the getters, and call
 * clean() to reset it. String fields start as empty strings, not null, and the login flag starts
 * false.
 */
package com.quanora.dolphins.model.bean;

import java.io.Serializable;

/**
 * 用户登录信息
 */
public class UserLoginInfo implements Serializable {
	private boolean mLoginStatus = false;
	private String userId = "",userName = "",role = "",isRc = "";
	public String getmLoginToken() {
		return mLoginToken;
	}
	public void setmLoginToken(String loginToken) {
		this.mLoginToken = loginToken;
	}
	private String mLoginToken = "";
	private String storeName = "",phone="",headPhoto="";
	
	/**
	 * volatile lets the double-checked test in getInstance() see a fully built object without
	 * taking the lock on every call.
	 */
	private static volatile UserLoginInfo userInfo;
	
	private UserLoginInfo(){
		
	}
	
	public static UserLoginInfo getInstance(){
		if(userInfo==null){
			synchronized (UserLoginInfo.class) {
				// Checked again under the lock because two threads can both pass the outer test;
				// only the first thread to enter creates the object.
				if(userInfo==null){
					userInfo = new UserLoginInfo();
				}
			}
		}
		return userInfo;
	}
	/**
	 * 清除登录数据缓存
	 */
	public void clean(){
		// Restores the same values the field initializers give, so after clean() the object looks
		// freshly created.
		mLoginStatus = false;
		userId = "";
		userName = "";
		role = "";
		isRc = "";
		storeName = "";
		phone = "";
		headPhoto = "";
		mLoginToken = "";
	}
	
	/***************Start Get方法*****************/
	public String getHeadPhoto() {
		return headPhoto;
	}
	public String getIsRc() {
		return isRc;
	}
	public String getPhone() {
		return phone;
	}
	public String getRole() {
		return role;
	}
	public String getStoreName() {
		return storeName;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public boolean ismLoginStatus() {
		return mLoginStatus;
	}
	/***************End Get方法*****************/
	
	/***************Start Set方法*****************/
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public void setIsRc(String isRc) {
		this.isRc = isRc;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setmLoginStatus(boolean mLoginStatus) {
		this.mLoginStatus = mLoginStatus;
	}
	/***************End Set方法*****************/
	
}
