/*
 * Keyboard helpers. One hides the soft keyboard for a window token. The other tells whether a
 * touch lands outside a given EditText's on-screen bounds.
 */
package com.quanora.dolphins.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 说明：键盘事件工具类
 */

public class SoftKeyBordUtil {

    /**
     * 隐藏软键盘
     *
     * @param token
     * @param context
     */
    public static void hideSoftKeyboard(IBinder token, Activity context) {
        // A null token does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断是否是外部区域
     *
     * @param view
     * @param event
     * @return
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] locate = {0, 0};
            // Bounds come from window coordinates, so the event's x and y must be in the same
            // window space for the test to hold.
            view.getLocationInWindow(locate);
            int left = locate[0];
            int top = locate[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Edges count as outside because the tests are strict. With left 0, top 100, width 300
            // and height 50, a touch at (150,120) gives false and one at (150,200) gives true.
            return (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) ? false : true;
        }
        // Null views and views that are not EditText always give false.
        return false;
    }


}
