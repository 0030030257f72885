/*
 * Wires SplashActivity's count button: it stores the button in btnCount and sends its clicks to
 * doNext, then detaches both on unbind.
 */
package com.quanora.dolphins.ui.splash.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View btnCountView;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and the text names both so a missing
    // id reports each use.
    view = Utils.findRequiredView(source, R.id.btn_count, "field 'btnCount' and method 'doNext'");
    target.btnCount = Utils.castView(view, R.id.btn_count, "field 'btnCount'", Button.class);
    btnCountView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the main thread has
    // handled the previous one, so a quick double tap reaches doNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNext();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCount = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnCountView.setOnClickListener(null);
    btnCountView = null;
  }
}
