/*
 * Describes one H5 module: id, name, version string, download URL, asset path and type. It
 * compares versions as plain strings and resolves a URL against the module's folder under the
 * app's web root. The type starts as App until setType changes it.
 */
package com.quanora.framework.pahybrid.entity;

import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.pahybrid.AppGlobal;

/**
 * 模块信息
 * 
 * @Title: ModuleInfo.java
 * @Package com.quanora.framework.pahybrid.entity
 */
public class ModuleInfo {
	/**
	 * Fixed type values compared by identity. valueOf returns the shared Core or App instance for
	 * exact, case-sensitive text, and null for anything else, including null. toString gives back
	 * that text, so the two round-trip.
	 */
	public static class ModuleType {
		public static ModuleType Core = new ModuleType("Core");
		public static ModuleType App = new ModuleType("App");
		String type;

		ModuleType(String type) {
			this.type = type;
		}
		public static ModuleType valueOf(String type) {
			if("Core".equals(type)){
				return Core;
			}else if("App".equals(type)){
				return App;
			}
			return null;
		}
		public String toString() {
			return type;
		}
	}

	/**
	 * H5包名
	 */
	private String mid;
	/**
	 * H5版本名
	 */
	private String name;
	/**
	 * H5包更新版本号
	 */
	private String version;
	/**
	 * H5包下载地址
	 */
	private String downloadUrl;

	private String assestPath;
	/**
	 * 模块类型<br>
	 * 核心：内置 和 插件 的种类<br>
	 * 业务：除“核心”外的其它种类
	 */
	private ModuleType type = ModuleType.App;

	/**
	 * 比较版本号<br>
	 * 比0大 当前版本大于moduleInfo的版本<br>
	 * 比0小 当前版本小于moduleInfo的版本<br>
	 * 等于0 两者相等或有一方为空<br>
	 * 目前是按照字符串的比较规则进行比较
	 * 
	 * @param moduleInfo
	 * @return
	 */
	public int compareVersion(ModuleInfo moduleInfo) {
		// String.compareTo compares character by character, so "1.10" against "1.9" is negative at
		// the third character ('1' < '9'), and "1.10" ranks below "1.9".
		int result = 0;
		if (moduleInfo != null) {
			String version = moduleInfo.getVersion();
			if (this.version != null && version != null) {
				result = this.version.compareTo(version);
			}
		}
		return result;
	}

	/**
	 * Joins the web root, a slash and the module id, then passes that folder and url to
	 * FileUtil.splitJointPath. The web root is read from the AppGlobal singleton on each call.
	 */
	public String getAbsolutePath(String url) {
		return FileUtil.splitJointPath(AppGlobal.getInstance().getWebroot()
				+ "/" + mid, url);
	}

	public String getAssestPath() {
		return assestPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public String getFileAbsolutePath(String url) {
		return "file://" + getAbsolutePath(url);
	}

	public String getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	/**
	 * 获取模块类型
	 * 
	 * @return 模块类型
	 */
	public ModuleType getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public void setAssestPath(String assestPath) {
		this.assestPath = assestPath;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置模块类型
	 * 
	 * @param type
	 *            模块类型
	 */
	public void setType(ModuleType type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String toString() {
		return "ModuleInfo [mid=" + mid + ", name=" + name + ", version="
				+ version + ", downloadUrl=" + downloadUrl + ", type=" + type
				+ "]";
	}

}
