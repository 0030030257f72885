package com.quanora.framework.pahybrid.utils;

import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.quanora.framework.pahybrid.AppGlobal;

/**
 * Long values (per module id: the last update-check time in ms) in the framework's preferences.
 */
public class PreferenceUtils {
	private static final String PREFERENCES_NAME = "pahybrid_preferences";

	public static long getLongVal(String key, long defaultValue) {
		return (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(),
				PREFERENCES_NAME, key, defaultValue);
	}

	public static void saveLongVal(String key, long value) {
		SharedPreferencesUtil.setValue(AppGlobal.getInstance().getApplicationContext(), PREFERENCES_NAME, key, value);
	}
}
