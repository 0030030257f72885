/*
 * Connects HomSearchNewActivity's annotated fields and its click handler to views under a given
 * root, which by default is the window's decor view. Each required lookup by id also checks the
 * view's class, so an absent view or one of the wrong type fails right away. The two clickable
 * containers are kept in fields so unbind can remove their listeners. unbind clears the target's
 * fields and then hands over to the parent binding; a second unbind throws.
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

public class HomSearchNewActivity_ViewBinding extends PublicActivity_ViewBinding {
    private HomSearchNewActivity target;

    /**
     * Views that hold click listeners, kept only so unbind can detach them.
     */
    private View viewLlWeb;
    private View viewHomeSearch;

    public HomSearchNewActivity_ViewBinding(HomSearchNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomSearchNewActivity_ViewBinding(final HomSearchNewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mSearchTitleBack = Utils.findRequiredViewAsType(source, R.id.search_title_back, "field 'mSearchTitleBack'", Button.class);
        // One lookup serves both the field and the click binding, and the description names both,
        // so a failure message says which binding needed the view.
        View view = Utils.findRequiredView(source, R.id.ll_webview_search, "field 'mLlLLlWeb' and method 'click'");
        target.mLlLLlWeb = Utils.castView(view, R.id.ll_webview_search, "field 'mLlLLlWeb'", LinearLayout.class);
        viewLlWeb = view;
        // Debounced, so a quick burst of taps reaches click once; the activity decides what to do
        // from the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.mHomeTitleSearch = Utils.findRequiredViewAsType(source, R.id.home_title_search, "field 'mHomeTitleSearch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_search_ll, "field 'mHomeSearchLl' and method 'click'");
        target.mHomeSearchLl = Utils.castView(view, R.id.home_search_ll, "field 'mHomeSearchLl'", LinearLayout.class);
        viewHomeSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.mSearchTitleBtn = Utils.findRequiredViewAsType(source, R.id.search_title_btn, "field 'mSearchTitleBtn'", TextView.class);
        target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.search_toolbar, "field 'mSearchToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        HomSearchNewActivity target = this.target;
        // Clearing target before the fields marks the binding as released, so a repeated unbind
        // fails here instead of clearing the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mSearchTitleBack = null;
        target.mLlLLlWeb = null;
        target.mHomeTitleSearch = null;
        target.mHomeSearchLl = null;
        target.mSearchTitleBtn = null;
        target.mSearchToolbar = null;

        viewLlWeb.setOnClickListener(null);
        viewLlWeb = null;
        viewHomeSearch.setOnClickListener(null);
        viewHomeSearch = null;

        super.unbind();
    }
}
