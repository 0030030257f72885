/*
 * Binds the activity's required image view from its layout and clears it again on unbind. The
 * one-argument constructor searches the window's decor view. Unbind may run only once; a second
 * call throws.
 */
package com.quanora.dolphins.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;

public class PublishActivty_ViewBinding implements Unbinder {
    private PublishActivty target;

    public PublishActivty_ViewBinding(PublishActivty target) {
        this(target, target.getWindow().getDecorView());
    }

    public PublishActivty_ViewBinding(PublishActivty target, View source) {
        this.target = target;

        target.ivHuodong = Utils.findRequiredViewAsType(source, R.id.iv_huodong, "field 'ivHuodong'", ImageView.class);
    }

    @Override
    public void unbind() {
        PublishActivty target = this.target;
        // Clearing target before the fields means a repeated unbind fails here instead of quietly
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHuodong = null;
    }
}
