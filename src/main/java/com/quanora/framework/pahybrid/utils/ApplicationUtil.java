package com.quanora.framework.pahybrid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtil {
	/**
	 * versionCode of the app, 0 when the package info is missing.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
