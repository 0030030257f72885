/*
 * Shows the launch screen and decides where the app goes next. When AppUtils.isFirstOpen reports a
 * first run it goes straight to WelcomActivity. If the launch intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT it just closes. Otherwise it injects dependencies and runs a
 * countdown on the skip button, and the end of the countdown or a tap on the button calls doNext
 * to open DolphinsMainActivity. The countdown's Disposable is shared by showCountDown, doNext and
 * onDestroy, so whichever of them runs first stops it.
 */
package com.quanora.dolphins.ui.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.WelcomActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎界面
 */
@Instrumented
public class SplashActivity extends BaseNativeActivity {

    public final static String TAG = SplashActivity.class.getSimpleName();
    @BindView(R.id.btn_count)
    Button btnCount;

    private Unbinder mUnbinder;
    /**
     * Holds the countdown subscription; it stays null on the paths that never call showCountDown,
     * which disposeSafely tolerates.
     */
    private Disposable Disposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each branch below ends this trace with endTraceActivity, including the early return.
        ActivityInfo.startTraceActivity(SplashActivity.this.getClass().getName());
        // requestWindowFeature has to run before any content view is set, so both window calls
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mUnbinder = ButterKnife.bind(this);

        // isFirstOpen also stores the current version code when it returns true, so this branch is
        // taken once per upgrade unless the entry flag it reads is still false.
        if(AppUtils.isFirstOpen()){//第一次打开欢迎页
            startActivity(new Intent(this, WelcomActivity.class));
            finish();
            ActivityInfo.endTraceActivity(SplashActivity.this.getClass().getName());
        }else{
            /**不是第一次打开*/
            int flag = getIntent().getFlags();
            // Set when the launch brings an existing task to the front; the splash closes at once
            // and skips the countdown, leaving the screen that was already on top.
            if((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
                finish();
                ActivityInfo.endTraceActivity(SplashActivity.this.getClass().getName());
                return;
            }
            ((DolphinsApplication)getApplication()).getApiComponent().injectSplashActivity(this);
            showCountDown();
            ActivityInfo.endTraceActivity(SplashActivity.this.getClass().getName());
        }
    }

    private void showCountDown() {
        // Ticks start at once and then come every second: values 0 to 3 map to 3, 2, 1 and 0, and
        // take(4) stops after the fourth, so the label counts down from 3 to 0 over about three
        // seconds before completion calls doNext.
        Disposable = Observable.interval(0,1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return (int) (3-aLong);
                    }
                })
                .take(3+1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Runs on the main thread because of observeOn; interval ticks otherwise
                        // arrive on RxJava's computation scheduler.
                        btnCount.setText("跳过"+integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        doNext();
                    }
                });
    }

    /**
     * This is also the button's click handler, so a tap skips the rest of the countdown; the
     * countdown is stopped so that it cannot start the main screen a second time.
     */
    @OnClick(R.id.btn_count)
    public void  doNext(){
        CommonUtil.disposeSafely(Disposable);
        startActivity(new Intent(this, DolphinsMainActivity.class));
        finish();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        // Disposing here as well means a pending completion cannot call doNext on a destroyed
        // activity.
        CommonUtil.disposeSafely(Disposable);
    }
}
