/*
 * Carries the target of a page navigation: module id, relative URL and the absolute URL derived
 * from them, and whether to open a new page. It also carries a back callback, a title and extra
 * data for the callback. String fields start as empty strings rather than null.
 */
package com.quanora.framework.pahybrid.entity;

import com.quanora.framework.pahybrid.utils.UrlUtils;

/**
 * 页面跳转信息
 * 
 * @Title: PageJumpInfo.java
 * @Package com.quanora.framework.pahybrid.entity
 */

public class PageJumpInfo {
	/**
	 * Placeholder id set by the constructor that takes only an absolute URL.
	 */
	public static final String OTHER_MID = "OTHER_NOT_KNOWN_MID";

	private String mid = "";
	private String relativeUrl = "";
	private String absoluteUrl = "";
	private boolean openWithNewPage = false;
	/**
	 * 回退callback
	 */
	private String onBackCallback = "";
	/**
	 * 页面标题
	 */
	private String title = "";
	/**
	 * callback返回值extra参数
	 */
	private String extraData = "";

	/**
	 * PageJumpInfo
	 * 
	 * @param mid
	 * @param relativeUrl
	 */
	public PageJumpInfo(String mid, String relativeUrl) {
		this.mid = mid;
		this.relativeUrl = relativeUrl;
		// The absolute URL is computed once, here. Later calls to setMid or setRelativeUrl do not
		// recompute it.
		this.absoluteUrl = UrlUtils.computePath(mid, relativeUrl);
	}

	/**
	 * PageJumpInfo
	 * 
	 * @param mid
	 * @param relativeUrl
	 * @param openWithNewPage
	 */
	public PageJumpInfo(String mid, String relativeUrl, boolean openWithNewPage) {
		this.mid = mid;
		this.relativeUrl = relativeUrl;
		this.openWithNewPage = openWithNewPage;
		this.absoluteUrl = UrlUtils.computePath(mid, relativeUrl);
	}

	/**
	 * PageJumpInfo
	 * 
	 * @param absoluteUrl
	 * @param openWithNewPage
	 */
	public PageJumpInfo(String absoluteUrl, boolean openWithNewPage) {
		// A ready-made URL has no known module id, so OTHER_MID marks it and relativeUrl stays
		// empty.
		this.mid = OTHER_MID;
		this.absoluteUrl = absoluteUrl;
		this.openWithNewPage = openWithNewPage;
	}

	/**
	 * Leaves every string empty and openWithNewPage false.
	 */
	public PageJumpInfo() {
	}

	public String getAbsoluteUrl() {
		return absoluteUrl;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getMid() {
		return mid;
	}

	public String getOnBackCallback() {
		return onBackCallback;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public String getTitle() {
		return title;
	}

	public boolean isOpenWithNewPage() {
		return openWithNewPage;
	}

	public void setAbsoluteUrl(String absoluteUrl) {
		this.absoluteUrl = absoluteUrl;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setOnBackCallback(String onBackCallback) {
		this.onBackCallback = onBackCallback;
	}

	public void setOpenWithNewPage(boolean openWithNewPage) {
		this.openWithNewPage = openWithNewPage;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
