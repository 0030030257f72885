package com.quanora.dolphins.component.webview;

import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * DolphinsWebView that passes its vertical drags to a nested-scrolling parent (the home tab's
 * CoordinatorLayout with AppBarLayout): the parent takes its share first, the page scrolls the
 * rest, and what the page cannot scroll goes back to the parent.
 */
public class NestedScrollWebView extends DolphinsWebView {

    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    private final int[] consumed = new int[2];
    private final int[] offsetInWindow = new int[2];
    private int lastY;

    public NestedScrollWebView(IWebPage webPage) {
        super(webPage);
        childHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        int y = (int) ev.getY();
        boolean result;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                childHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastY - y;
                if (childHelper.dispatchNestedPreScroll(0, deltaY, consumed, offsetInWindow)) {
                    // The parent moved this view by what it took: the page sees the finger where it is now.
                    deltaY -= consumed[1];
                    event.offsetLocation(0, -offsetInWindow[1]);
                    y -= offsetInWindow[1];
                }
                int oldScrollY = getScrollY();
                result = super.onTouchEvent(event);
                int scrolledY = getScrollY() - oldScrollY;
                if (childHelper.dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, offsetInWindow))
                    y -= offsetInWindow[1];
                break;
            default:
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
                    childHelper.stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
        }
        lastY = y;
        event.recycle();
        return result;
    }
}
