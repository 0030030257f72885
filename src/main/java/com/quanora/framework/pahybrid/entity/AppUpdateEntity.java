/*
 * Holds one app update description: app name, description text, an int force-update flag, latest
 * version, an md5 string and the download URL. Values are set through the full constructor or the
 * setters, with no checks.
 */
package com.quanora.framework.pahybrid.entity;

public class AppUpdateEntity {
	private String appName;
	private String describe;
	private int forceUpdate;
	private String lastVersion;
	private String md5;
	private String updateUrl;

	public AppUpdateEntity() {
	}

	public AppUpdateEntity(String appName, String describe, int forceUpdate,
			String lastVersion, String md5, String updateUrl) {
		super();
		this.appName = appName;
		this.describe = describe;
		this.forceUpdate = forceUpdate;
		this.lastVersion = lastVersion;
		this.md5 = md5;
		this.updateUrl = updateUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getDescribe() {
		return describe;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public String getMd5() {
		return md5;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * Returns the default Object text (class name and hash code), not the field values, so logs
	 * show no update details.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
