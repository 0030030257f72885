/*
 * Binds the views of the PDF signing screen to fields of PdfSignActivity and clears them again.
 * The constructor looks up each view by resource id under a root view and stores it on the target.
 * unbind nulls the same fields and drops the target, so each binding can be released only once.
 */
package com.quanora.dolphins.ui.signature;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class PdfSignActivity_ViewBinding implements Unbinder {
  private PdfSignActivity target;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * window.
   */
  public PdfSignActivity_ViewBinding(PdfSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source or the view has another type, and the
   * quoted text names the field in that message; binding fails as a whole rather than leaving a
   * field null.
   */
  public PdfSignActivity_ViewBinding(PdfSignActivity target, View source) {
    this.target = target;

    // Kept as a plain View, so any view type is accepted for this id.
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.mTitleBack = Utils.findRequiredViewAsType(source, R.id.titleBack, "field 'mTitleBack'", Button.class);
    target.mTitleBackClose = Utils.findRequiredViewAsType(source, R.id.titleBackClose, "field 'mTitleBackClose'", Button.class);
    target.mLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mLeftTv'", TextView.class);
    target.mLeftLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'mLlLLl'", LinearLayout.class);
    target.mCenterTxt = Utils.findRequiredViewAsType(source, R.id.centerTxt, "field 'mCenterTxt'", TextView.class);
    target.mCenterCon = Utils.findRequiredViewAsType(source, R.id.center_con, "field 'mCenterCon'", ImageView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mRightTv'", TextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.moreBtn, "field 'mRightBtn'", Button.class);
    target.mRightLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'mLlRLl'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPdfFramelayout = Utils.findRequiredViewAsType(source, R.id.pdf_framelayout, "field 'mPdfFramelayout'", FrameLayout.class);
    target.mPdfSign = Utils.findRequiredViewAsType(source, R.id.pdf_sign, "field 'mPdfSign'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second call finds it null and throws; each
    // binding must be unbound at most once.
    PdfSignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding on to its views after unbind.
    target.mFakeStatusBar = null;
    target.mTitleBack = null;
    target.mTitleBackClose = null;
    target.mLeftTv = null;
    target.mLeftLinearLayout = null;
    target.mCenterTxt = null;
    target.mCenterCon = null;
    target.mRightTv = null;
    target.mRightBtn = null;
    target.mRightLinearLayout = null;
    target.mToolbar = null;
    target.mPdfFramelayout = null;
    target.mPdfSign = null;
  }
}
