/*
 * Static helpers around org.json. They turn a JSON array of module records into a list or a map of
 * ModuleInfo, read single values with fallbacks instead of exceptions, escape text for
 * single-quoted JavaScript, and prefix a string with its length. In each record, "name" becomes
 * the module id, "cname" the display name and "version" the version.
 */
package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Null input gives null and an empty array gives an empty list. A missing key does not drop
     * the record, because getString leaves that field null.
     */
    public static ArrayList<ModuleInfo> convertJsonToList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<ModuleInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ModuleInfo moduleInfo = new ModuleInfo();
                try {
                    moduleInfo.setMid(getString((JSONObject) jsonArray.get(i), "name"));
                    moduleInfo.setName(getString((JSONObject) jsonArray.get(i), "cname"));
                    moduleInfo.setVersion(getString((JSONObject) jsonArray.get(i), "version"));
                    list.add(moduleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Unlike convertJsonToList, this reads values with JSONObject.getString, so a record lacking
     * any of the three keys throws and is left out. Records that share a "name" overwrite each
     * other, and the last one is kept.
     */
    public static HashMap<String, ModuleInfo> convertJsonToMap(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        HashMap<String, ModuleInfo> map = new HashMap<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ModuleInfo moduleInfo = new ModuleInfo();
                try {
                    moduleInfo.setMid(((JSONObject) jsonArray.get(i)).getString("name"));
                    moduleInfo.setVersion(((JSONObject) jsonArray.get(i)).getString("version"));
                    moduleInfo.setName(((JSONObject) jsonArray.get(i)).getString("cname"));
                    map.put(moduleInfo.getMid(), moduleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Backslashes are doubled first, then each single quote gets a backslash; in the reverse
     * order, the backslashes added for the quotes would be doubled as well. Example: a\b'c becomes
     * a\\b\'c. A null json throws NullPointerException.
     */
    public static String escapeJsonString(String json) {
        String json2 = json.replaceAll("\\\\", "\\\\\\\\");
        return json2.replaceAll("\\'", "\\\\'");
    }

    /**
     * Returns -1 for a null object, an empty key, a missing key or a non-numeric value, so a
     * stored -1 cannot be told apart from an absent one.
     */
    public static int getInt(JSONObject json, String key) {
        int value = -1;
        if (json != null && !TextUtils.isEmpty(key)) {
            try {
                value = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:" + key);
            }
        }
        return value;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray value = null;
        if (json != null && !TextUtils.isEmpty(key)) {
            try {
                value = json.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.w(TAG, "json解析找不到" + key);
            }
        }
        return value;
    }

    /**
     * Prefixes str with its length, padded to eight digits, and then appends content: str "abc"
     * with content "x" gives 00000003abcx. A length with more than eight digits yields an empty
     * string.
     */
    public static String getParams(String str, String content) {
        String r = "" + str.length();
        int colen = r.length();
        return colen == 1 ? "0000000" + str.length() + str + content : colen == 2 ? "000000" + str.length() + str + content : colen == 3 ? "00000" + str.length() + str + content : colen == 4 ? "0000" + str.length() + str + content : colen == 5 ? "000" + str.length() + str + content : colen == 6 ? "00" + str.length() + str + content : colen == 7 ? "0" + str.length() + str + content : colen == 8 ? "" + str.length() + str + content : "";
    }

    /**
     * Returns null for a null object, an empty key or a missing key; the failure is only logged.
     */
    public static String getString(JSONObject json, String key) {
        String value = null;
        if (json != null && !TextUtils.isEmpty(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:" + key);
            }
        }
        return value;
    }
}
