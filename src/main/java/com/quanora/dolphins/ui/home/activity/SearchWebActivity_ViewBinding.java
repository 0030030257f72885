/*
 * Binds SearchWebActivity's fields to views under a source view, after the
 * PublicActivity_ViewBinding superclass has bound its own. Clicks on ll_LL_web and home_search_ll
 * are sent to click. unbind clears this class's fields and listeners, then delegates to
 * super.unbind, and throws if called again.
 */
package com.quanora.dolphins.ui.home.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity_ViewBinding;

public class SearchWebActivity_ViewBinding extends PublicActivity_ViewBinding {
  /**
   * Kept apart from the superclass's reference; clearing it in unbind is what makes a second call
   * throw.
   */
  private SearchWebActivity target;

  /**
   * Only the two clickable views are kept, so their listeners can be removed later.
   */
  private View mLlLLlWebView;
  private View mHomeSearchLlView;

  public SearchWebActivity_ViewBinding(SearchWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchWebActivity_ViewBinding(final SearchWebActivity target, View source) {
    // super runs first so the inherited bindings are in place before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.mSearchTitleBack = Utils.findRequiredViewAsType(source, R.id.search_title_back, "field 'mSearchTitleBack'", Button.class);
    view = Utils.findRequiredView(source, R.id.ll_LL_web, "field 'mLlLLlWeb' and method 'click'");
    target.mLlLLlWeb = Utils.castView(view, R.id.ll_LL_web, "field 'mLlLLlWeb'", LinearLayout.class);
    mLlLLlWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.mHomeTitleSearch = Utils.findRequiredViewAsType(source, R.id.home_title_search, "field 'mHomeTitleSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_search_ll, "field 'mHomeSearchLl' and method 'click'");
    target.mHomeSearchLl = Utils.castView(view, R.id.home_search_ll, "field 'mHomeSearchLl'", LinearLayout.class);
    mHomeSearchLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // search_title_btn is bound as a plain field with no click handler here, unlike
    // HomeSearchActivity, where it triggers doClear.
    target.mSearchTitleBtn = Utils.findRequiredViewAsType(source, R.id.search_title_btn, "field 'mSearchTitleBtn'", TextView.class);
    target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mSearchToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SearchWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchTitleBack = null;
    target.mLlLLlWeb = null;
    target.mHomeTitleSearch = null;
    target.mHomeSearchLl = null;
    target.mSearchTitleBtn = null;
    target.mSearchToolbar = null;

    mLlLLlWebView.setOnClickListener(null);
    mLlLLlWebView = null;
    mHomeSearchLlView.setOnClickListener(null);
    mHomeSearchLlView = null;

    // The superclass releases its own bindings only after this class's fields and listeners are
    // cleared.
    super.unbind();
  }
}
