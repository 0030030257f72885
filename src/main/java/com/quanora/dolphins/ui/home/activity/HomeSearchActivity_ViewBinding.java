/*
 * Wires HomeSearchActivity's annotated fields to views found under a source view. Clicks on the
 * search button, clear button and mLinearLayout are all routed to doClear. The constructor looks
 * up and casts each required view by id, and unbind nulls those fields and detaches the three
 * listeners; unbind may succeed only once.
 */
package com.quanora.dolphins.ui.home.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.widget.SearchEditText;

public class HomeSearchActivity_ViewBinding implements Unbinder {
  private HomeSearchActivity target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * target's fields are nulled.
   */
  private View searchTitleBtnView;
  private View searchClearView;
  private View mLinearLayoutView;

  public HomeSearchActivity_ViewBinding(HomeSearchActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HomeSearchActivity_ViewBinding(final HomeSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.searchTitleText = Utils.findRequiredViewAsType(source, R.id.search_title_text, "field 'searchTitleText'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_title_btn, "field 'searchTitleBtn' and method 'doClear'");
    target.searchTitleBtn = Utils.castView(view, R.id.search_title_btn, "field 'searchTitleBtn'", TextView.class);
    searchTitleBtnView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClear.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClear(v);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchRecycle = Utils.findRequiredViewAsType(source, R.id.search_recycle, "field 'searchRecycle'", ListView.class);
    target.searchTitleBack = Utils.findRequiredViewAsType(source, R.id.search_title_back, "field 'searchTitleBack'", Button.class);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'searchClear' and method 'doClear'");
    target.searchClear = Utils.castView(view, R.id.search_clear, "field 'searchClear'", Button.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClear(v);
      }
    });
    target.search_xxx = Utils.findRequiredViewAsType(source, R.id.search_xxx, "field 'search_xxx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLinearLayout, "field 'mLinearLayout' and method 'doClear'");
    target.mLinearLayout = Utils.castView(view, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    mLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClear(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeSearchActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTitleText = null;
    target.searchTitleBtn = null;
    target.toolbar = null;
    target.searchRecycle = null;
    target.searchTitleBack = null;
    target.searchClear = null;
    target.search_xxx = null;
    target.mLinearLayout = null;

    // Clearing the listeners stops these views from keeping a reference to the activity.
    searchTitleBtnView.setOnClickListener(null);
    searchTitleBtnView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    mLinearLayoutView.setOnClickListener(null);
    mLinearLayoutView = null;
  }
}
