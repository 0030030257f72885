/*
 * Base AppCompatActivity that reports each lifecycle step to the ActivityInfo tracer and sets up
 * an ImmersionBar status bar. onCreate starts the bar when isImmersionBarEnabled allows it. On
 * EMUI 3.x only, it also watches a system setting so the navigation bar style follows that
 * setting. onDestroy undoes both under the same checks.
 */
package com.quanora.dolphins.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OSUtils;

/**
 * 管理Acticity生命周期
 *
 */
@Instrumented
public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Stays null when isImmersionBarEnabled returns false.
     */
    public ImmersionBar mImmersionBar;

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * 沉浸式状态栏
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * Subclasses return false to skip the immersion bar.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after the extra setup, so both are
        // timed.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        if (OSUtils.isEMUI3_x()) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, mNavigationStatusObserver);
        }
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (OSUtils.isEMUI3_x()) {
            getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
        }
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        // Uses the simple class name here, while the other trace calls use the full name.
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * 检测导航栏高度改变
     */
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    /**
     * The Handler is created together with the activity object, so onChange runs on the looper of
     * the thread that built the activity.
     */
    private ContentObserver mNavigationStatusObserver = new ContentObserver(
            new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // Reads 0 when the setting is missing, which is treated the same as a normal-sized
            // bar.
            int navigationBarIsMin = Settings.System.getInt(
                    getContentResolver(),
                    NAVIGATIONBAR_IS_MIN, 0);

            // Nothing to update when isImmersionBarEnabled() returned false.
            if (mImmersionBar == null) {
                return;
            }
            // A value of 1 gives a transparent navigation bar; any other value restores a black
            // bar that is not full screen.
            if (navigationBarIsMin == 1) {
                mImmersionBar.transparentNavigationBar().init();
            } else {
                mImmersionBar.navigationBarColor(android.R.color.black).fullScreen(false).init();
            }
        }
    };
}
