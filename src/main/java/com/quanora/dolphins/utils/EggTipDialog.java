/*
 * Opens ResourceVersionActivity after six taps on a hidden spot, counted in static state shared by
 * every caller in the process. Each call to handleEggClick counts one tap. Taps must fall within
 * 10 seconds of the first tap in the series.
 */
package com.quanora.dolphins.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.quanora.dolphins.ui.ResourceVersionActivity;

/**
 * 说明：彩蛋点击提示工具类
 */

public class EggTipDialog {
    private static Dialog dialog = null;
    /**
     * Taps in the current series; reset to 0 after the activity opens.
     */
    private static int clickCount = 0;
    /**
     * Time of the series' first tap, in epoch milliseconds; the 10 second window is measured from
     * here, not from the previous tap.
     */
    private static long lastClickTime;

    /**
     * 关闭
     */
    public static void dismissDialog() {
        // Dismisses only if showing, but always drops the reference so a later call is a no-op.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 点击事件
     *
     * @param context
     */
    public static void handleEggClick(Context context) {
        clickCount++;
        if (clickCount == 1)
            lastClickTime = System.currentTimeMillis();

        long tmpTime = System.currentTimeMillis() - lastClickTime;
        // Trace: taps at 0 s through 9 s give a sixth tap with tmpTime 9000, which opens the
        // activity. If the fourth tap comes at 11 s instead, tmpTime is 11000 and the series
        // restarts.
        if (tmpTime < 10 * 1000) {
            if (clickCount == 6) {
                Intent intent = new Intent();
                intent.setClass(context, ResourceVersionActivity.class);
                context.startActivity(intent);
                clickCount = 0;
            }
        } else { // 两次点击相差10S，重新计算
            // The late tap becomes tap 1 of a fresh series and restarts the window from now.
            clickCount = 1;
            lastClickTime = System.currentTimeMillis();
        }
    }
}
