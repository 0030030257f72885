/*
 * Reads and writes typed values in one private SharedPreferences file. Each getter supplies a
 * fixed default when the key is absent: null, false or 0.
 */
package com.quanora.dolphins.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 说明：SharedPreferences工具类
 */

public class SharedpreferencesUtil {
    public static SharedPreferences getPrefs(Context context) {
        // Every method goes through this one file, so all keys share a namespace.
        return context.getSharedPreferences("papc.dolphins_UserInfo", Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    /**
     * Only String, Integer, Boolean and Long are written; any other type, including null, stores
     * nothing, though commit still runs.
     */
    public static void putValue(Context context, String key, Object object) {

        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously; its success flag is not returned.
        editor.commit();
    }

    /**
     * Reading a key stored under another type throws ClassCastException from SharedPreferences.
     */
    public static boolean getBoolean2(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static int getInt2(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static long getLong2(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }
}
