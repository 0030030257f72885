/*
 * Fills HomSearchWebActivity's seven annotated view fields from a given root, which by default is
 * the window's decor view. Each id is required and checked against its expected class. No
 * listeners are set here; the activity adds its own in initView. unbind clears the same fields and
 * then lets the parent binding release its part; calling it twice throws.
 */
package com.quanora.dolphins.ui.home.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity_ViewBinding;

public class HomSearchWebActivity_ViewBinding extends PublicActivity_ViewBinding {
    private HomSearchWebActivity target;


    public HomSearchWebActivity_ViewBinding(HomSearchWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomSearchWebActivity_ViewBinding(HomSearchWebActivity target, View source) {
        super(target,source);

        this.target = target;


        target.mSearchTitleBack = Utils.findRequiredViewAsType(source, R.id.search_title_back, "field 'mSearchTitleBack'", Button.class);
        target.mSearchTitleBtn = Utils.findRequiredViewAsType(source, R.id.search_title_btn, "field 'mSearchTitleBtn'", TextView.class);
        target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.search_toolbar, "field 'mSearchToolbar'", Toolbar.class);
        target.mWebSearchEt = Utils.findRequiredViewAsType(source, R.id.web_search_et, "field 'mWebSearchEt'", AppCompatEditText.class);
        target.mWebSearchBt = Utils.findRequiredViewAsType(source, R.id.web_search_bt, "field 'mWebSearchBt'", Button.class);
        // main_layout is bound into mMainLayout here, while the activity also looks it up into
        // mainLayout, which is the field it uses.
        target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", FrameLayout.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_webview_search, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HomSearchWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind hit the check above and throw.
        this.target = null;


        target.mSearchTitleBack = null;
        target.mSearchTitleBtn = null;
        target.mSearchToolbar = null;
        target.mWebSearchEt = null;
        target.mWebSearchBt = null;
        target.mMainLayout = null;
        target.mLinearLayout = null;

        super.unbind();
    }
}
