/*
 * Fills the twelve view fields of ServiceFragment from an inflated layout and clears them again on
 * unbind. It attaches no listeners, so unbind only nulls the fields.
 */
package com.quanora.dolphins.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class ServiceFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    private ServiceFragment target;

    public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
        this.target = target;

        // This view is looked up without a type cast, because the field is a plain View.
        target.mFakeStateBar = Utils.findRequiredView(source, R.id.fake_state_bar, "field 'mFakeStateBar'");
        // Each lookup throws if its id is missing or the view has another type, and the quoted
        // description names the field in that error.
        target.mTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'mTitleBack'", Button.class);
        target.mTitleBackClose = Utils.findRequiredViewAsType(source, R.id.title_back_close, "field 'mTitleBackClose'", Button.class);
        target.mLeftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'mLeftTv'", TextView.class);
        target.mLlLLl = Utils.findRequiredViewAsType(source, R.id.ll_LLl, "field 'mLlLLl'", LinearLayout.class);
        target.mCenterTxt = Utils.findRequiredViewAsType(source, R.id.center_txt, "field 'mCenterTxt'", TextView.class);
        target.mCenterCon = Utils.findRequiredViewAsType(source, R.id.center_con, "field 'mCenterCon'", ImageView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
        target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'mRightBtn'", Button.class);
        target.mPdfDown = Utils.findRequiredViewAsType(source, R.id.pdf_down, "field 'mPdfDown'", ImageView.class);
        target.mLlRLl = Utils.findRequiredViewAsType(source, R.id.ll_RLl, "field 'mLlRLl'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ServiceFragment target = this.target;
        // A second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to views of the destroyed layout.
        target.mFakeStateBar = null;
        target.mTitleBack = null;
        target.mTitleBackClose = null;
        target.mLeftTv = null;
        target.mLlLLl = null;
        target.mCenterTxt = null;
        target.mCenterCon = null;
        target.mRightTv = null;
        target.mRightBtn = null;
        target.mPdfDown = null;
        target.mLlRLl = null;
        target.mToolbar = null;
    }
}
