/*
 * Connects the views of an inflated home layout to fields of a HomePageNewFragment, and sends
 * clicks on five of those views to the fragment's Next method. The constructor runs once per
 * inflated view tree. It looks up each id under source, casts the view, and stores it in the
 * target. For each clickable view it also keeps its own reference and attaches a debouncing
 * listener. unbind undoes this in the opposite direction. It clears the target link and the fields
 * first, then detaches the listeners through the saved references. It may run only once per
 * binding.
 */
package com.quanora.dolphins.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.widget.BannerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomePageNewFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; a null value means the bindings were
     * already cleared.
     */
    private HomePageNewFragment target;

    /**
     * These five references are needed because unbind clears the target's fields before it
     * detaches the listeners.
     */
    private View viewTvFirendMore;
    private View viewTvHoursMore;
    private View viewHomeTitleShare;
    private View viewHomeFindFirend;
    private View viewHomeFindHouse;

    public HomePageNewFragment_ViewBinding(final HomePageNewFragment target, View source) {
        this.target = target;

        // Scratch variable reused for each view that gets both a field and a click listener.
        View view;
        // The lookup throws if the id is absent or the view is not a BannerLayout, and the quoted
        // description names the field in that error.
        target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mHomeBanner'", BannerLayout.class);
        // The lookup and the cast are separate steps because the same view must also be stored and
        // given a listener; the description names both the field and the method for error
        // messages.
        view = Utils.findRequiredView(source, R.id.home_tv_firend_more, "field 'mTvFirendMore' and method 'Next'");
        target.mTvFirendMore = Utils.castView(view, R.id.home_tv_firend_more, "field 'mTvFirendMore'", TextView.class);
        viewTvFirendMore = view;
        // The debouncing listener drops a repeat click that arrives before the previous click has
        // been handled, so one fast double tap calls Next only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners call the same Next(v), so the fragment must tell the sources
                // apart by the passed view, for example by v.getId().
                target.Next(v);
            }
        });
        target.mHomeRecycleFirend = Utils.findRequiredViewAsType(source, R.id.home_recycle_newFirend, "field 'mHomeRecycleFirend'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.home_tv_hours_more, "field 'mTvHoursMore' and method 'Next'");
        target.mTvHoursMore = Utils.castView(view, R.id.home_tv_hours_more, "field 'mTvHoursMore'", TextView.class);
        viewTvHoursMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Next(v);
            }
        });
        target.mHomeRecycleHourse = Utils.findRequiredViewAsType(source, R.id.home_recycle_newHouse, "field 'mHomeRecycleHourse'", RecyclerView.class);
        // This id is taken from the boxing library's resource class, not the app's R.
        target.mScrollView = Utils.findRequiredViewAsType(source, com.bilibili.boxing.R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mHomeTitleText = Utils.findRequiredViewAsType(source, R.id.tv_action_firend, "field 'mHomeTitleText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_cash_card, "field 'mHomeTitleShare' and method 'Next'");
        target.mHomeTitleShare = Utils.castView(view, R.id.btn_cash_card, "field 'mHomeTitleShare'", Button.class);
        viewHomeTitleShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Next(v);
            }
        });
        target.mHomeNewToolbar = Utils.findRequiredViewAsType(source, R.id.home_toolbar_new, "field 'mHomeNewToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.home_firend_layout, "field 'mHomeFindFirend' and method 'Next'");
        target.mHomeFindFirend = Utils.castView(view, R.id.home_firend_layout, "field 'mHomeFindFirend'", LinearLayout.class);
        viewHomeFindFirend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Next(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_findhouse_ll, "field 'mHomeFindHouse' and method 'Next'");
        target.mHomeFindHouse = Utils.castView(view, R.id.home_findhouse_ll, "field 'mHomeFindHouse'", LinearLayout.class);
        viewHomeFindHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Next(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomePageNewFragment target = this.target;
        // A second unbind call throws, so the caller must pair each binding with exactly one
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the link before the field writes means even a partly finished unbind counts as
        // cleared.
        this.target = null;

        target.mHomeBanner = null;
        target.mTvFirendMore = null;
        target.mHomeRecycleFirend = null;
        target.mTvHoursMore = null;
        target.mHomeRecycleHourse = null;
        target.mScrollView = null;
        target.mRefreshLayout = null;
        target.mHomeTitleText = null;
        target.mHomeTitleShare = null;
        target.mHomeNewToolbar = null;
        target.mHomeFindFirend = null;
        target.mHomeFindHouse = null;

        // The listeners are detached through the saved view references, because the target's
        // fields are already null at this point.
        viewTvFirendMore.setOnClickListener(null);
        viewTvFirendMore = null;
        viewTvHoursMore.setOnClickListener(null);
        viewTvHoursMore = null;
        viewHomeTitleShare.setOnClickListener(null);
        viewHomeTitleShare = null;
        viewHomeFindFirend.setOnClickListener(null);
        viewHomeFindFirend = null;
        viewHomeFindHouse.setOnClickListener(null);
        viewHomeFindHouse = null;
    }
}
