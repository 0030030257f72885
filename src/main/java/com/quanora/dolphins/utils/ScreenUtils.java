/*
 * Reads the display width, in pixels, from the resources of the given context.
 */
package com.quanora.dolphins.utils;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
