/*
 * Builds one navigation tab in code: a centered column of an icon and an optional title, with an
 * unread badge overlaid near the top. BottomBar sets the selected state on the tab, and the child
 * views switch icon and title colour through their state lists. setUnreadCount shows, hides and
 * fills the badge.
 */
package com.quanora.dolphins.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanora.dolphins.R;

/**
 * 底部导航的一个标签：图标（选中状态由图标的 selector 决定）、标题和未读数角标。
 * 中间的发布标签只有图标。
 */
public class BottomBarTab extends FrameLayout {

    /**
     * Set once in the constructor; BottomBar reads it so that a center tab never takes the
     * selection.
     */
    private final boolean isCenter;
    private final TextView mUnreadView;

    public BottomBarTab(Context context, int icon, String title, boolean isCenter) {
        super(context);
        this.isCenter = isCenter;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        content.addView(iconView);
        // Center tabs, and tabs whose title is null or empty, get no title view.
        if (!isCenter && !TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The selected entry must come first: a state list uses the first match, and the empty
            // state set matches every state.
            titleView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{ContextCompat.getColor(context, R.color.appColor), Color.GRAY}));
            content.addView(titleView);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mUnreadView = new TextView(context);
        mUnreadView.setTextColor(Color.WHITE);
        mUnreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mUnreadView.setGravity(Gravity.CENTER);
        // The badge is at least 16dp wide and exactly 16dp tall. With an 8dp corner radius, a
        // single digit draws as a circle and longer text as a pill.
        int size = dp(16);
        mUnreadView.setMinWidth(size);
        mUnreadView.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(size / 2f);
        mUnreadView.setBackground(badge);
        mUnreadView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Under CENTER_HORIZONTAL, the left margin moves the badge 20dp right of the tab's center,
        // beside the icon.
        lp.leftMargin = dp(20);
        lp.topMargin = dp(2);
        addView(mUnreadView, lp);
    }

    boolean isCenter() {
        return isCenter;
    }

    public void setUnreadCount(int count) {
        // Counts over 99 show "99+", and zero or a negative count hides the badge: 150 gives
        // "99+", and 0 shows nothing.
        mUnreadView.setText(count > 99 ? "99+" : String.valueOf(count));
        mUnreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density and truncates the fraction; for example,
        // 3dp at density 1.5 is 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
