/*
 * Finds the pager, the enter button and four text views in the source view and assigns them to the
 * activity's fields. The button's clicks go through a debouncing listener that calls enter. The
 * button view is kept so unbind can remove its listener. unbind nulls every field and throws if
 * called a second time.
 */
package com.quanora.dolphins.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class WelcomActivity_ViewBinding implements Unbinder {
    private WelcomActivity target;

    private View guidBtnEnterView;

    public WelcomActivity_ViewBinding(WelcomActivity target) {
        // Uses the window's decor view as the root to search for views.
        this(target, target.getWindow().getDecorView());
    }

    public WelcomActivity_ViewBinding(final WelcomActivity target, View source) {
        this.target = target;

        target.guidViewpager = Utils.findRequiredViewAsType(source, R.id.guid_viewpager, "field 'guidViewpager'", ViewPager.class);
        View view;
        // The button is looked up once and reused both for the typed field and for attaching the
        // click listener.
        view = Utils.findRequiredView(source, R.id.guid_btn_enter, "field 'guidBtnEnter' and method 'enter'");
        target.guidBtnEnter = Utils.castView(view, R.id.guid_btn_enter, "field 'guidBtnEnter'", Button.class);
        guidBtnEnterView = view;
        // The debouncing listener drops rapid repeated taps, so enter is not run twice for a
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enter();
            }
        });
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
        target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
        target.text4 = Utils.findRequiredViewAsType(source, R.id.text4, "field 'text4'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guidViewpager = null;
        target.guidBtnEnter = null;
        target.text1 = null;
        target.text2 = null;
        target.text3 = null;
        target.text4 = null;

        // Removing the listener stops the button from holding a reference to the activity after
        // unbind.
        guidBtnEnterView.setOnClickListener(null);
        guidBtnEnterView = null;
    }
}
