/*
 * Base activity for presenter-backed screens. It forces portrait orientation, inflates the layout
 * when one is given, saves state with Icepick, tracks pages in TalkingData and registers the
 * activity in ActivityHolder. startActivity, startActivityForResult and finish run on the UI
 * thread and are followed by a slide transition whose direction each activity can set. One loading
 * dialog is shown on request and closed after 45 seconds by an RxJava timer, which onDestroy
 * disposes.
 */
package com.quanora.dolphins.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.ActivityHolder;
import com.quanora.dolphins.component.nucleus5.presenter.Presenter;
import com.quanora.dolphins.component.nucleus5.view.NucleusAppCompatActivity;
import com.quanora.dolphins.component.webview.plugins.IPluginListener;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.DialogUtil;
import com.quanora.dolphins.widget.NormalDialog;
import com.tendcloud.tenddata.TCAgent;

import icepick.Icepick;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 公共Activity抽取
 */
@Instrumented
public abstract class BaseActivity<PresenterType extends Presenter> extends NucleusAppCompatActivity<PresenterType>
        implements View.OnClickListener {

    /**
     * Returned by getLayoutResId when the subclass sets its content view itself; 0 is never a
     * valid resource id.
     */
    protected final static int NO_LAYOUT = 0x00;
    public final static int LEFT_RIGHT_MOVE = 0x00;// 左右方式移动
    public final static int UP_DOWN_MOVE = 0x01;// 上下方式移动

    protected Context mContext;
    // 当前Activity跳转到其他页面时采用的过渡动画
    private int mTransitionDirectionStart = LEFT_RIGHT_MOVE;

    private int mTransitionDirectionFinish = LEFT_RIGHT_MOVE;// 关闭此页面采用的过渡动画，默认采用左右平移方式
    protected boolean mTransActionUpDown = false;

    private IPluginListener mPluginListener;
    public View mStateBar;// 状态栏
    public Dialog mProgressBar;// 进度窗口

    /**
     * Created on the first token timeout and reused by later ones.
     */
    private NormalDialog dialog;
    private Disposable disposable;

    /**
     * 切换Activity的动画效果
     */
    private void finishActivityTransition() {
        // Resource ids are used as given. The direction comes from setFinishTransitionDirection or
        // setTransitionDirection and defaults to left-right.
        if (mTransitionDirectionFinish == UP_DOWN_MOVE) {
            overridePendingTransition(2131034146, 2131034147);
        } else {
            overridePendingTransition(2131034144, 2131034149);
        }
    }

    /**
     * Skips the dismiss once the activity is finishing; in that case onDestroy dismisses a dialog
     * that is still showing.
     */
    public void dismissProgressBar() {
        if (null != mProgressBar
                && !isFinishing()) {
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
        }
    }

    @Override
    public void finish() {
        // Posting to the UI thread lets background code call finish; runOnUiThread runs the task
        // at once when already on that thread. The transition call must follow super.finish so it
        // replaces the default exit animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.super.finish();
                finishActivityTransition();
            }
        });
    }

    protected abstract int getLayoutResId();

    public IPluginListener getPluginListener() {
        return mPluginListener;
    }

    /**
     * Runs before super.onCreate, so whatever a subclass sets up here is in place before the
     * parent's onCreate runs.
     */
    protected void injectorPresenter(){}

    @Override
    public void onClick(View v) {
        // Reports the click to CrashTrail. Subclasses that override onClick should call super to
        // keep that record.
        CrashTrail.getInstance().onClickEventEnter(v, BaseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        injectorPresenter();
        super.onCreate(savedInstanceState);
        mContext = this;
        // Restores Icepick fields after the parent's onCreate, so they are set before the layout
        // is inflated below.
        Icepick.restoreInstanceState(this, savedInstanceState);
        // The request is only made when needed, because changing the requested orientation can
        // recreate the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final int layoutId = getLayoutResId();
        if (layoutId != NO_LAYOUT)
            setContentView(layoutId);

        ActivityHolder.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still attached when the activity is destroyed would leak its window.
        if (null != mProgressBar && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
        // Disposing the timer stops its callback from touching the dialog after the activity is
        // destroyed.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        ActivityHolder.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * 设置关闭此页面时的动画效果
     *
     * @param direction 动画方向（上下or左右）
     */
    public void setFinishTransitionDirection(int direction) {
        mTransitionDirectionFinish = direction;
    }

    public void setPluginListener(IPluginListener listener) {
        mPluginListener = listener;
    }

    /**
     * 设置开启Activity时的动画效果
     *
     * @param direction 动画方向（上下or左右）
     */
    public void setStartTransitionDirection(int direction) {
        mTransitionDirectionStart = direction;
    }

    /**
     * 设置 开启、关闭的动画效果
     *
     * @param direction start+finished
     */
    public void setTransitionDirection(int direction) {
        mTransitionDirectionFinish = mTransitionDirectionStart = direction;
    }

    /**
     * @param startDirection  开启动画
     * @param finishDirection 关闭动画
     */
    public void setTransitionDirection(int startDirection, int finishDirection) {
        mTransitionDirectionStart = startDirection;
        mTransitionDirectionFinish = finishDirection;
    }

    public void showProgressBar() {
        showProgressBar(null, false);
    }

    /**
     * If no dialog exists, one is created. If one exists but is hidden, it is replaced so that the
     * new message and cancelable flag apply. If one is already showing, it is kept unchanged. In
     * every case the timer restarts: a second call made 30 seconds after the first keeps the
     * dialog open until 45 seconds after the second call.
     */
    public void showProgressBar(String alertMsg, boolean cancelable) {

        if (mProgressBar == null) {
            mProgressBar = DialogUtil.createLoadingDialog(mContext, alertMsg, cancelable);
            mProgressBar.setCancelable(cancelable);
            mProgressBar.setCanceledOnTouchOutside(cancelable);
            if (!isFinishing()) {
                mProgressBar.show();
            }
        } else if (!mProgressBar.isShowing()) {
            mProgressBar.cancel();
            mProgressBar = null;
            mProgressBar = DialogUtil.createLoadingDialog(mContext, alertMsg, cancelable);
            mProgressBar.setCancelable(cancelable);
            mProgressBar.setCanceledOnTouchOutside(cancelable);
            if (!isFinishing()) {
                mProgressBar.show();
            }
        }

        // Dropping the earlier timer means only the latest call's 45 seconds count.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // 45秒后自动关闭进度窗口
        disposable = Observable.timer(45L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (null != mProgressBar
                                && mProgressBar.isShowing()) {
                            mProgressBar.dismiss();
                        }
                    }
                });


    }

    @Override
    public void startActivity(final Intent intent) {
        // Same UI-thread routing as finish, with the start transition applied right after the
        // launch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.super.startActivity(intent);
                startActivityTransition();
            }
        });

    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.super.startActivityForResult(intent, requestCode);
                startActivityTransition();
            }
        });
    }

    /**
     * 开启新Activity的动画效果
     */
    protected void startActivityTransition() {
        if (mTransitionDirectionStart == UP_DOWN_MOVE) {
            overridePendingTransition(2131034143, 2131034146);
        } else {
            overridePendingTransition(2131034148, 2131034145);
        }
    }

    public void tokenTimeOut(final String result) {
        // Login data is cleared before the dialog shows, so it is gone even if the user never taps
        // the button.
        ActivityHolder.getInstance().clearLoginInfo((Context) this);
        if (dialog == null) {
            dialog = new NormalDialog(this);
            // Back presses and outside touches cannot cancel the dialog, so the button is the only
            // way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.safeShow();
        // A null or empty result falls back to the default timeout text. The text is set after the
        // dialog is already shown.
        dialog.setContentText(TextUtils.isEmpty(result) ? getString(R.string.token_timeout) : result);
        dialog.setSingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BaseActivity.class);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Opens the login screen with type set to timeout, without finishing this
                // activity.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type","timeout");
                mContext.startActivity(intent);
            }
        });
    }
}
