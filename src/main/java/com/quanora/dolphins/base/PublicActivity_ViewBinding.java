/*
 * Looks up the ten title-bar views of a PublicActivity by resource id, stores them in its public
 * fields and clears them again on unbind. The one-argument constructor searches the activity's
 * window decor view; the two-argument one searches any given root. Each lookup uses
 * findRequiredViewAsType, which fails with a message naming the field when the id is missing or
 * the view has another type. unbind works once: the target reference is dropped first, so a second
 * call throws IllegalStateException.
 */
package com.quanora.dolphins.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class PublicActivity_ViewBinding implements Unbinder {
  private PublicActivity target;

  public PublicActivity_ViewBinding(PublicActivity target) {
    // The decor view spans the whole window, so the ids may sit anywhere in the content.
    this(target, target.getWindow().getDecorView());
  }

  public PublicActivity_ViewBinding(PublicActivity target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_title_bar, "field 'mBackBtn'", Button.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mToolbar'", Toolbar.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.bt_right, "field 'mRightBtn'", Button.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.bt_right_image, "field 'mImageView'", ImageView.class);
    target.mLeftText = Utils.findRequiredViewAsType(source, R.id.bt_left_Text, "field 'mLeftText'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.bt_right_Text, "field 'mRightText'", TextView.class);
    target.mll_l = Utils.findRequiredViewAsType(source, R.id.ll_l, "field 'mll_l'", LinearLayout.class);
    target.mll_r = Utils.findRequiredViewAsType(source, R.id.ll_r, "field 'mll_r'", LinearLayout.class);
    target.mTitle_Back_Close = Utils.findRequiredViewAsType(source, R.id.title_back_close, "field 'mTitle_Back_Close'", Button.class);
  }

  @Override
  public void unbind() {
    PublicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated call fail at the check above.
    this.target = null;

    target.mBackBtn = null;
    target.mToolbar = null;
    target.mRightBtn = null;
    target.mTitleView = null;
    target.mImageView = null;
    target.mLeftText = null;
    target.mRightText = null;
    target.mll_l = null;
    target.mll_r = null;
    target.mTitle_Back_Close = null;
  }
}
