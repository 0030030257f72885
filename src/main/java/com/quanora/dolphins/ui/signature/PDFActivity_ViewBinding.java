/*
 * Looks up every view that PDFActivity binds from a root view and stores each one in the
 * activity's field, then sets them all to null on unbind. The one-argument constructor uses the
 * window's decor view as that root. Each lookup fails when its id is missing, and the typed form
 * also casts the view; the string names the field in the failure message. unbind works only once:
 * it drops the target first, so a second call throws IllegalStateException.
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

public class PDFActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private PDFActivity target;

  public PDFActivity_ViewBinding(PDFActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PDFActivity_ViewBinding(PDFActivity target, View source) {
    this.target = target;

    // fake_status_bar and location_seport are bound as plain View, so no cast is applied.
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.mTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'mTitleBack'", Button.class);
    target.mTitleBackClose = Utils.findRequiredViewAsType(source, R.id.title_back_close, "field 'mTitleBackClose'", Button.class);
    target.mLeftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'mLeftTv'", TextView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'mLlLLl'", LinearLayout.class);
    target.mCenterTxt = Utils.findRequiredViewAsType(source, R.id.center_txt, "field 'mCenterTxt'", TextView.class);
    target.mCenterCon = Utils.findRequiredViewAsType(source, R.id.center_conn, "field 'mCenterCon'", ImageView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'mRightBtn'", Button.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mLlRLl'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPdfFramelayout = Utils.findRequiredViewAsType(source, R.id.pdf_framelayout, "field 'mPdfFramelayout'", FrameLayout.class);
    target.mPdfDown = Utils.findRequiredViewAsType(source, R.id.pdf_down, "field 'mPdfDown'", ImageView.class);
    target.mLocationSeport = Utils.findRequiredView(source, R.id.location_seport, "field 'mLocationSeport'");
  }

  @Override
  public void unbind() {
    PDFActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the null check above.
    this.target = null;

    target.mFakeStatusBar = null;
    target.mTitleBack = null;
    target.mTitleBackClose = null;
    target.mLeftTv = null;
    target.mLeftLayout = null;
    target.mCenterTxt = null;
    target.mCenterCon = null;
    target.mRightTv = null;
    target.mRightBtn = null;
    target.mRightLayout = null;
    target.mToolbar = null;
    target.mPdfFramelayout = null;
    target.mPdfDown = null;
    target.mLocationSeport = null;
  }
}
