/*
 * Connects each view field of PdfModifyActivity to the view with the matching id under a source
 * view, and releases those references again on unbind. The constructors need the activity's
 * content view to be inflated first, because every lookup is a required one. Unbind can run once
 * only, since it clears the stored target before nulling the fields.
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

public class PdfModifyActivity_ViewBinding implements Unbinder {
  private PdfModifyActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  public PdfModifyActivity_ViewBinding(PdfModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup's description string names the field, so the error raised for a missing id says
   * which binding failed. The typed variants also check the view's class against the given type.
   */
  public PdfModifyActivity_ViewBinding(PdfModifyActivity target, View source) {
    this.target = target;

    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.mTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'mTitleBack'", Button.class);
    target.mTitleBackClose = Utils.findRequiredViewAsType(source, R.id.title_back_close, "field 'mTitleBackClose'", Button.class);
    target.mLeftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'mLeftTv'", TextView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.ll_l_ll, "field 'mLlLLl'", LinearLayout.class);
    target.mCenterTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mCenterTxt'", TextView.class);
    target.mCenterCon = Utils.findRequiredViewAsType(source, R.id.center_con, "field 'mCenterCon'", ImageView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.right_con, "field 'mRightBtn'", Button.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.ll_r_ll, "field 'mLlRLl'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.public_toolbar_all, "field 'mToolbar'", Toolbar.class);
    target.mPdfFramelayout = Utils.findRequiredViewAsType(source, R.id.pdf_framelayout, "field 'mPdfFramelayout'", FrameLayout.class);
    target.mDialogCancel = Utils.findRequiredViewAsType(source, R.id.dialog_cancel, "field 'mDialogCancel'", Button.class);
    target.mDialogConfirm = Utils.findRequiredViewAsType(source, R.id.dialog_confirm, "field 'mDialogConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared first, so a second unbind call
    // meets the null check and throws instead of running again.
    PdfModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the bound views after teardown.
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
    target.mDialogCancel = null;
    target.mDialogConfirm = null;
  }
}
