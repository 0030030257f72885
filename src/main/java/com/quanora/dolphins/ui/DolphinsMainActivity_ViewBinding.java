/*
 * ButterKnife view binding for DolphinsMainActivity. The constructor looks up the bottom bar by id
 * in the given view and fails if it is missing or of the wrong type; unbind clears the field.
 */
package com.quanora.dolphins.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.widget.BottomBar;

public class DolphinsMainActivity_ViewBinding implements Unbinder {
  private DolphinsMainActivity target;

  public DolphinsMainActivity_ViewBinding(DolphinsMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DolphinsMainActivity_ViewBinding(DolphinsMainActivity target, View source) {
    this.target = target;

    target.mDolphinsBottomBar = Utils.findRequiredViewAsType(source, R.id.dolphins_bottom_bar, "field 'mDolphinsBottomBar'", BottomBar.class);
  }

  @Override
  public void unbind() {
    DolphinsMainActivity target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDolphinsBottomBar = null;
  }
}
