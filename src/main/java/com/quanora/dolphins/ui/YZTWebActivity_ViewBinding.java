/*
 * Binds the title text and back container of YZTWebActivity by id under a root view, and nulls
 * both fields on unbind, which may run only once.
 */
package com.quanora.dolphins.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class YZTWebActivity_ViewBinding implements Unbinder {
    private YZTWebActivity target;

    /**
     * Searches the whole window, starting from its decor view.
     */
    public YZTWebActivity_ViewBinding(YZTWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public YZTWebActivity_ViewBinding(YZTWebActivity target, View source) {
        this.target = target;

        target.mBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mBarTitle'", TextView.class);
        target.mBarBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBarBack'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        YZTWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBarTitle = null;
        target.mBarBack = null;
    }
}
