/*
 * Holds the version check result for one module: its name, an update flag, download URL, latest
 * version, md5 and a local path. It can turn itself into a minimal ModuleInfo for comparing
 * against the stored module.
 */
package com.quanora.framework.pahybrid.entity;

public class ModuleVersionEntity{
	private String modulesName;
	private String updateFlag;
	private String updateUrl;
	private String lastVersion;
	private String localPath;
	private String md5;

	public ModuleVersionEntity() {
	}

	/**
	 * Leaves localPath null; only setLocalPath sets it.
	 */
	public ModuleVersionEntity(String modulesName, String updateFlag, String updateUrl,
			String lastVersion, String md5) {
		this.modulesName = modulesName;
		this.updateFlag = updateFlag;
		this.updateUrl = updateUrl;
		this.lastVersion = lastVersion;
		this.md5 = md5;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getMd5() {
		return md5;
	}
	
	/**
	 * Copies modulesName into mid and lastVersion into version. The other ModuleInfo fields keep
	 * their defaults, including the App type, which is enough for compareVersion.
	 */
	public ModuleInfo getModuleInfo(){
		ModuleInfo info = new ModuleInfo();
		info.setMid(this.modulesName);
		info.setVersion(this.lastVersion);
		return info;
	}

	public String getModulesName() {
		return modulesName;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setModulesName(String modulesName) {
		this.modulesName = modulesName;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * The text covers every field except md5.
	 */
	@Override
	public String toString() {
		return "ModuleVersionEntity [modulesName=" + modulesName
				+ ", updateFlag=" + updateFlag + ", updateUrl=" + updateUrl
				+ ", lastVersion=" + lastVersion + ", localPath=" + localPath
				+ "]";
	}
	
}
