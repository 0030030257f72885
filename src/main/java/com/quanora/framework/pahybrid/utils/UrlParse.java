/*
 * Pulls the scheme out of a URL and tells whether it is one of seven common schemes.
 */
package com.quanora.framework.pahybrid.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UrlParse {
	private static final List<String> STANDARD_PROTOCOLS = Arrays.asList("http", "https", "file", "ftp",
			"about", "data", "content");

	/**
	 * The lower-case scheme before the first ':', "" when there is none.
	 */
	public static String getProtocol(String url) {
		int index = url == null ? -1 : url.indexOf(':');
		return index > 0 ? url.substring(0, index).toLowerCase(Locale.US) : "";
	}

	public static boolean isStandardProtocol(String protocol) {
		// The match is case-sensitive, so pass the lower-case result of getProtocol.
		return STANDARD_PROTOCOLS.contains(protocol);
	}
}
