/*
 * Reads and writes single values in a named, app-private SharedPreferences file. Both methods pick
 * the typed getter or putter from the simple class name of the object passed in, covering String,
 * Integer, Boolean, Long and Float. getValue returns the stored value or the default, and setValue
 * commits one key synchronously.
 */
package com.quanora.framework.basiclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * defaultValue is both the fallback and the type selector, so it must not be null. Any other
     * type returns null, not the default. Passing 0 autoboxes to Integer and reads with getInt,
     * while 0L reads with getLong; reading a key that was stored under another type throws
     * ClassCastException.
     */
    public static Object getValue(Context context, String SharedPreferencesName, String key_Name, Object defaultValue) {
        Object object_value = null;
        SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        String obj_type = defaultValue.getClass().getSimpleName();
        String name = "String";

        if (preferences != null) {
            if (obj_type.equals(name)) {
                object_value = preferences.getString(key_Name, (String) defaultValue);
            } else if (obj_type.equals("Integer")) {
                object_value = preferences.getInt(key_Name, ((Integer) defaultValue).intValue());
            } else if (obj_type.equals("Boolean")) {
                object_value = (preferences.getBoolean(key_Name, ((Boolean) defaultValue).booleanValue()));
            } else if (obj_type.equals("Long")) {
                object_value = preferences.getLong(key_Name, ((Long) defaultValue).longValue());
            } else if (obj_type.equals("Float")) {
                object_value = preferences.getFloat(key_Name, ((Float) defaultValue).floatValue());
            }
        }
        return object_value;
    }

    /**
     * defaultValue is the value to store here. For an unhandled type, commit still runs, on an
     * editor that holds no changes.
     */
    public static boolean setValue(Context context, String SharedPreferencesName, String key_Name, Object defaultValue) {
        boolean bol_isSuccess = false;
        SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        String obj_type = defaultValue.getClass().getSimpleName();
        String name = "String";
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences != null) {
            if (obj_type.equals(name)) {
                editor.putString(key_Name, (String) defaultValue);
            } else if (obj_type.equals("Integer")) {
                editor.putInt(key_Name, ((Integer) defaultValue).intValue());
            } else if (obj_type.equals("Boolean")) {
                editor.putBoolean(key_Name, ((Boolean) defaultValue).booleanValue());
            } else if (obj_type.equals("Long")) {
                editor.putLong(key_Name, ((Long) defaultValue).longValue());
            } else if (obj_type.equals("Float")) {
                editor.putFloat(key_Name, ((Float) defaultValue).floatValue());
            }
            // commit blocks until the write finishes and returns whether it succeeded, which
            // becomes the result.
            bol_isSuccess = editor.commit();
        }
        return bol_isSuccess;
    }

}
