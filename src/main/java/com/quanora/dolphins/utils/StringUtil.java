/*
 * Holds a shared string prefix and a null-or-empty check delegating to TextUtils.isEmpty.
 */
package com.quanora.dolphins.utils;

import android.text.TextUtils;

/**
 * 说明：字符串工具类
 */

public class StringUtil {
    /**
     * Public and mutable; JsonUtil.mapToJsonString puts it in front of every map it serializes.
     */
    public static String prefix = "1";

    /**
     * 判断是否为空字符串
     *
     * @param str
     * @return
     */
    public static boolean isEmptyString(String str) {
        return (TextUtils.isEmpty(str));
    }


}
