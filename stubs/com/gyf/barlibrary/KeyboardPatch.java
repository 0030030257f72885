// Stand-in for ImmersionBar (gyf barlibrary, not served by any registry here): pads a layout above the soft keyboard, since a window laid out under the status bar does not resize for it.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardPatch implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity mActivity;
    private final View mDecorView;
    private final View mContentView;
    private final int mPaddingBottom;

    private KeyboardPatch(Activity activity, View contentView) {
        mActivity = activity;
        mDecorView = activity.getWindow().getDecorView();
        mContentView = contentView;
        mPaddingBottom = contentView.getPaddingBottom();
    }

    /** A patch for contentView in activity. */
    public static KeyboardPatch patch(Activity activity, View contentView) {
        return new KeyboardPatch(activity, contentView);
    }

    /** From now on the content keeps clear of the keyboard. */
    public void enable() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(r);
        int height = mDecorView.getHeight();
        int keyboard = height - r.bottom;
        // Less than a fifth of the screen is the navigation bar, not a keyboard.
        int bottom = keyboard > height / 5 ? keyboard : mPaddingBottom;
        if (mContentView.getPaddingBottom() != bottom) {
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(), mContentView.getPaddingRight(), bottom);
        }
    }
}
