/*
 * Connects HomePageFragment's annotated fields and click methods to the inflated views. The
 * constructor looks up each view by id, casts it to the field's type and assigns it, then attaches
 * debounced click listeners to the share button and the search row. unbind reverses this by
 * nulling the fields and detaching both listeners, and it may run only once.
 */
package com.quanora.dolphins.ui.fragment;

import android.support.design.widget.AppBarLayout;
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

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  private View homeTitleShareView;

  private View homeSearchLlView;

  /**
   * Every id must exist in source with the expected type; otherwise the lookup throws and the
   * fragment gets no bindings.
   */
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    target.homeTitleText = Utils.findRequiredViewAsType(source, R.id.home_title_text, "field 'homeTitleText'", TextView.class);
    target.homeTitleSearch = Utils.findRequiredViewAsType(source, R.id.home_title_search, "field 'homeTitleSearch'", TextView.class);
    // The two clickable views are fetched untyped first, so the same View can be cast for the
    // field and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.home_title_share, "field 'homeTitleShare' and method 'doShare'");
    target.homeTitleShare = Utils.castView(view, R.id.home_title_share, "field 'homeTitleShare'", Button.class);
    homeTitleShareView = view;
    // The debouncing listener drops repeated clicks that arrive before it resets, so one quick
    // burst of taps runs doShare once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShare();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_home_toolbar, "field 'toolbar'", Toolbar.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", BannerLayout.class);
    target.fragmentHomePage = Utils.findRequiredViewAsType(source, R.id.fragment_home_page, "field 'fragmentHomePage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.home_search_ll, "field 'homeSearchLl' and method 'doSearch'");
    target.homeSearchLl = Utils.castView(view, R.id.home_search_ll, "field 'homeSearchLl'", LinearLayout.class);
    homeSearchLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSearch();
      }
    });
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // Clearing target first makes a second call throw instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeTitleText = null;
    target.homeTitleSearch = null;
    target.homeTitleShare = null;
    target.toolbar = null;
    target.homeBanner = null;
    target.fragmentHomePage = null;
    target.homeSearchLl = null;
    target.mAppBarLayout = null;

    // Detaching the listeners stops the views from keeping the fragment reachable.
    homeTitleShareView.setOnClickListener(null);
    homeTitleShareView = null;
    homeSearchLlView.setOnClickListener(null);
    homeSearchLlView = null;
  }
}
