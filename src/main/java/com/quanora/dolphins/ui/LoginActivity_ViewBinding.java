/*
 * ButterKnife view binding for LoginActivity. The constructor looks up the title buttons, close
 * layout, login and register buttons and the status-bar view in the source view. It fails on a
 * missing view or, for the typed lookups, on a wrong type. unbind clears the same fields, and only
 * once.
 */
package com.quanora.dolphins.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source view, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mTitleBack = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBack'", Button.class);
    target.mTitleBackClose = Utils.findRequiredViewAsType(source, R.id.mTitleBarClose, "field 'mTitleBackClose'", Button.class);
    target.mLlLLl = Utils.findRequiredViewAsType(source, R.id.closeLayout, "field 'mLlLLl'", LinearLayout.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    // The status-bar view is looked up without a type check, since the field is a plain View.
    target.mView = Utils.findRequiredView(source, R.id.ll_state, "field 'mView'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBack = null;
    target.mTitleBackClose = null;
    target.mLlLLl = null;
    target.login = null;
    target.register = null;
    target.mView = null;
  }
}
