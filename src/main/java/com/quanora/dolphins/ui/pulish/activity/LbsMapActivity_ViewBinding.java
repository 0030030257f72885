/*
 * Looks up the LbsMapActivity view fields by id under a root view and assigns them, while unbind
 * sets them back to null. The superclass binds and unbinds the base activity's views in the same
 * calls, and a binding can be cleared only once.
 */
package com.quanora.dolphins.ui.pulish.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity_ViewBinding;
import com.quanora.dolphins.widget.SearchEditText;

public class LbsMapActivity_ViewBinding extends PublicActivity_ViewBinding {
    /**
     * Held so unbind clears the same activity's fields; null after unbinding.
     */
    private LbsMapActivity target;

    public LbsMapActivity_ViewBinding(LbsMapActivity target) {
        // Without an explicit root, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public LbsMapActivity_ViewBinding(LbsMapActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mSearchTitleBack = Utils.findRequiredViewAsType(source, R.id.search_title_back, "field 'mSearchTitleBack'", Button.class);
        target.mSearchTitleText = Utils.findRequiredViewAsType(source, R.id.search_title_text, "field 'mSearchTitleText'", SearchEditText.class);
        target.mSearchTitleBtn = Utils.findRequiredViewAsType(source, R.id.search_title_btn, "field 'mSearchTitleBtn'", TextView.class);
        target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.map_search_tbar, "field 'mSearchToolbar'", Toolbar.class);
        target.mapRecycle = Utils.findRequiredViewAsType(source, R.id.map_recy, "field 'mapRecycle'", RecyclerView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_relationAddr, "field 'mLinearLayout'", LinearLayout.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.map_title_name, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        LbsMapActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchTitleBack = null;
        target.mSearchTitleText = null;
        target.mSearchTitleBtn = null;
        target.mSearchToolbar = null;
        target.mapRecycle = null;
        target.mLinearLayout = null;
        target.mTextView = null;

        // This activity's fields are cleared first, then the base bindings.
        super.unbind();
    }
}
