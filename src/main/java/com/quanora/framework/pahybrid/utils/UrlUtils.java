package com.quanora.framework.pahybrid.utils;

import com.quanora.framework.pahybrid.AppGlobal;

public class UrlUtils {
	/**
	 * An http(s) or file url: "javascript:" and the like are not.
	 */
	public static boolean isUrl(String url) {
		return url != null && url.matches("(?is)(https?|file)://.*");
	}

	/**
	 * A url stays as it is; a path relative to module mid becomes
	 * "file://" + webroot + "/" + mid + "/" + path.
	 */
	public static String computePath(String mid, String relativeUrl) {
		if (isUrl(relativeUrl)) {
			return relativeUrl;
		}
		String path = relativeUrl == null ? "" : relativeUrl.replaceFirst("^/+", "");
		return AppGlobal.getInstance().getFileWebroot() + "/" + mid + "/" + path;
	}

	/**
	 * Appends t = now in units of the given seconds, so the url changes once per unit.
	 */
	public static String addTimestamp(String url, int seconds) {
		return url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis() / 1000 / seconds;
	}
}
