/*
 * Adds nothing to its base activity: it reports layout id 0, and onCreate only delegates to the
 * superclass.
 */
package com.quanora.dolphins.ui;

import android.os.Bundle;
import android.widget.Button;

import com.quanora.dolphins.base.BaseActivity;

public class SecondTestActivity extends BaseActivity {


    private Button camera;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
