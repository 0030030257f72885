/*
 * Tracks one web page's state: the URL asked for, the URL actually shown, the first URL opened,
 * its module id, whether it belongs to a module, and a back callback. Values are set through the
 * constructor and setters with no checks.
 */
package com.quanora.framework.pahybrid.entity;

import android.text.TextUtils;

/**
 * 网页信息
 *
 * @Title: WebPageInfo.java
 * @Package com.quanora.framework.pahybrid.entity
 */

public class WebPageInfo {

	/**
	 * 要跳转的url，如：paem://main/main.html
	 */
	private String urlForJump = "";
	/**
	 * 当前已经跳转到的url，如：http://127.0.0.1:xxxx/assets/main/main.html?xxx=xxx
	 */
	private String urlShowing = "";
	/**
	 * 首次打开的urlForJump，如：paem://main/main.html
	 */
	private String urlFirstOpen = "";
	/**
	 * 模块id
	 */
	private String mid = "";
	/**
	 * 是模块中页面
	 */
	private boolean isPageOfModules = true;
	/**
	 * 回退callback
	 */
	private String onBackCallback = "";

	public WebPageInfo() {
	}

	public WebPageInfo(String mid, String urlForJump) {
		this.mid = mid;
		this.urlForJump = urlForJump;
		// urlFirstOpen still holds its empty initializer here, so on construction it always takes
		// urlForJump.
		if (TextUtils.isEmpty(urlFirstOpen)) {
			urlFirstOpen = urlForJump;
		}
	}

	public String getMid() {
		return mid;
	}

	public String getOnBackCallback() {
		return onBackCallback;
	}

	public String getUrlFirstOpen() {
		return urlFirstOpen;
	}

	public String getUrlForJump() {
		return urlForJump;
	}

	public String getUrlShowing() {
		return urlShowing;
	}

	public boolean isPageOfModules() {
		return isPageOfModules;
	}

	/**
	 * Sets isPageOfModules, which starts true.
	 */
	public void setIsPaemPage(boolean isPageOfModules) {
		this.isPageOfModules = isPageOfModules;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setOnBackCallback(String onBackCallback) {
		this.onBackCallback = onBackCallback;
	}

	public void setUrlFirstOpen(String urlFirstOpen) {
		this.urlFirstOpen = urlFirstOpen;
	}

	public void setUrlForJump(String urlForJump) {
		this.urlForJump = urlForJump;
	}

	public void setUrlShowing(String urlShowing) {
		this.urlShowing = urlShowing;
	}
}
