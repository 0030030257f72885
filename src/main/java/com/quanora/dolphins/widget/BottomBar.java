/*
 * Lays out tabs in an equal-width horizontal row and turns each tab click into listener calls. One
 * selected index, mCurrentPosition, is shared by the click handler and selectTab. After a click,
 * the listener can undo it through setNotifyItem.
 */
package com.quanora.dolphins.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：标签等分横排，点击时回调。selectTab 只改变选中状态，不回调。
 * 中间（发布）标签被点击时只回调，不占用选中状态。
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The tab's index is fixed as the list size at the moment it is added, so tabs must be added
     * in display order and never removed.
     */
    public void addTab(final BottomBarTab tab) {
        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click only moves the selection, even on the center tab. With
                // a listener, a non-center click moves the selection first, then reports
                // onTabUnselected for the old index and then onTabSelected. A center tab leaves
                // mCurrentPosition unchanged and reports only onTabSelected, so repeated clicks on
                // it never count as a reselection.
                int prePosition = mCurrentPosition;
                if (mListener == null) {
                    selectTab(position);
                } else if (position == prePosition) {
                    mListener.onTabReselected(position);
                } else {
                    if (!tab.isCenter()) {
                        selectTab(position);
                        mListener.onTabUnselected(prePosition);
                    }
                    mListener.onTabSelected(position, prePosition);
                }
            }
        });
        // Only the first tab added starts selected: once a tab exists, mCurrentPosition stays
        // below the list size, so no later index can match it.
        tab.setSelected(position == mCurrentPosition);
        mTabs.add(tab);
        // Zero width with weight 1 splits the bar's width equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public BottomBarTab getTab(int position) {
        return mTabs.get(position);
    }

    public void selectTab(int position) {
        // Out-of-range positions are ignored, which keeps mCurrentPosition a valid index for the
        // get on the old selection below.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mTabs.get(mCurrentPosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        mCurrentPosition = position;
    }

    /**
     * 撤回一次点击：position 恢复未选中，prePosition 重新选中
     */
    public void setNotifyItem(int position, int prePosition) {
        // Example: a click moves the selection from 0 to 2, then setNotifyItem(2, 0) clears tab 2
        // and selectTab(0) makes tab 0 current again.
        mTabs.get(position).setSelected(false);
        selectTab(prePosition);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }
}
