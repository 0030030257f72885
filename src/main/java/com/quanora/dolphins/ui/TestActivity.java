/*
 * Reports layout id 0 to the base class, then sets its content directly from the test layout after
 * the base onCreate has run.
 */
package com.quanora.dolphins.ui;

import android.os.Bundle;
import android.widget.Button;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;

public class TestActivity extends BaseActivity {

    private Button jump;
    private Button camera;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }
}
