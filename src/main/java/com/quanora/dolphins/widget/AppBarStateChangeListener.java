/*
 * Reduces each AppBarLayout offset to one of three states and reports only transitions. With a
 * scroll range of 300, offset 0 is EXPANDED, -300 or beyond is COLLAPSED, and -120 is IDLE.
 */
package com.quanora.dolphins.widget;

import android.support.design.widget.AppBarLayout;

/**
 * 把 AppBarLayout 的偏移变化折算成展开、折叠、中间三种状态，只在状态改变时回调。
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so the first offsets in between report nothing; the first callback comes
     * with full expansion or collapse.
     */
    private State mCurrentState = State.IDLE;

    /**
     * Final, so subclasses cannot skip the change check; they receive only onStateChanged.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is negative while collapsing, hence abs; ">=" also counts an overshoot past
        // the range as collapsed.
        State state = verticalOffset == 0 ? State.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
