/*
 * Binds the workplace search screen's seven views to its fields and clears them again. The
 * constructor looks up each view by id under a root view and assigns it to the activity's
 * package-visible field. unbind nulls those fields and may run only once per binding.
 */
package com.quanora.dolphins.ui;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class WorkPlaceSearchActivity_ViewBinding implements Unbinder {
    private WorkPlaceSearchActivity target;

    /**
     * Uses the window's decor view as the root, so any view in the activity's layout can be found.
     */
    public WorkPlaceSearchActivity_ViewBinding(WorkPlaceSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WorkPlaceSearchActivity_ViewBinding(WorkPlaceSearchActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type, so a layout missing any of these ids cannot be bound.
        target.mSearchTitleBack = Utils.findRequiredViewAsType(source, R.id.ub_native_map_product_search_title, "field 'mSearchTitleBack'", Button.class);
        target.mSearchTitleBtn = Utils.findRequiredViewAsType(source, R.id.tv_native_map_product_search_title_commit, "field 'mSearchTitleBtn'", TextView.class);
        target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.tb_native_map_product_search, "field 'mSearchToolbar'", Toolbar.class);
        target.mWebSearchEt = Utils.findRequiredViewAsType(source, R.id.et_native_map_product_search, "field 'mWebSearchEt'", AppCompatEditText.class);
        target.mWebSearchBt = Utils.findRequiredViewAsType(source, R.id.bt_native_map_product_search_clear, "field 'mWebSearchBt'", Button.class);
        target.mapRecycle = Utils.findRequiredViewAsType(source, R.id.native_map_workplace_search_view, "field 'mapRecycle'", RecyclerView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_native_topbar, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WorkPlaceSearchActivity target = this.target;
        // A second call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchTitleBack = null;
        target.mSearchTitleBtn = null;
        target.mSearchToolbar = null;
        target.mWebSearchEt = null;
        target.mWebSearchBt = null;
        target.mapRecycle = null;
        target.mLinearLayout = null;
    }
}
