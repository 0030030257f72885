/*
 * Presenter base that saves and restores its Icepick-annotated fields through the presenter's
 * Bundle and keeps a raw HashMap cache that is emptied when the presenter is destroyed.
 */
package com.quanora.dolphins.base;

import android.os.Bundle;

import com.quanora.dolphins.component.nucleus5.presenter.RxPresenter;

import icepick.Icepick;

import java.util.HashMap;

public class BaseRxPresenter<View> extends RxPresenter<View> {
    public HashMap cache = new HashMap();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Icepick.restoreInstanceState(this, savedState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    protected void onSave(Bundle savedState) {
        super.onSave(savedState);
        Icepick.saveInstanceState(this, savedState);
    }
}
