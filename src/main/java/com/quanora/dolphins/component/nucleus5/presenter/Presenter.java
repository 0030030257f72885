package com.quanora.dolphins.component.nucleus5.presenter;

import android.os.Bundle;

/**
 * Base presenter. The view that owns it calls create/save/destroy with its own lifecycle, and
 * takeView/dropView while it is shown.
 */
public class Presenter<View> {

    private View view;

    protected void onCreate(Bundle savedState) {
    }

    protected void onSave(Bundle state) {
    }

    protected void onDestroy() {
    }

    public View getView() {
        return view;
    }

    public void create(Bundle savedState) {
        onCreate(savedState);
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void destroy() {
        onDestroy();
    }

    public void takeView(View view) {
        this.view = view;
    }

    public void dropView() {
        view = null;
    }
}
