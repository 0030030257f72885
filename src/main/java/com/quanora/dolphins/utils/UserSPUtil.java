/*
 * Reads and writes user data in one private SharedPreferences file, where the login and
 * identity-check flags are stored as the string "Y".
 */
package com.quanora.dolphins.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSPUtil {
    /**
     * Returns an empty string when the key is missing.
     */
    public static String getString3(Context activity, String paramString) {

        SharedPreferences localSharedPreferences = getUserPrefs(activity);
        return localSharedPreferences.getString(paramString, "");
    }

    public static void putValue(Context activity, String paramString,
            Object value) {

        // Only String, Integer and Boolean values are written. A value of any other type, or null,
        // writes nothing, yet commit still runs and writes synchronously.
        SharedPreferences.Editor localEditor = getUserPrefs(activity).edit();

        if (value instanceof String) {
            localEditor.putString(paramString, (String) value);
        } else if (value instanceof Integer) {
            localEditor.putInt(paramString, (Integer) value);
        } else if (value instanceof Boolean) {
            localEditor.putBoolean(paramString,(Boolean)value);
        }
        localEditor.commit();
    }

    public static boolean isLogin(Context context) {
        return "Y".equals(getString3(context, "hasLogin"));
    }

    public static boolean isIdChecked(Context context){ return "Y".equals(getString3(context,"isIdChecked")); }

    public static SharedPreferences getUserPrefs(Context activity) {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("papc.dolphins_UserInfo", 0);
    }
}
