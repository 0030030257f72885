/*
 * Builds a centred toast whose layout shows the given text, and keeps one toast and one inflated
 * view in static fields so that repeated calls reuse them. Each call restarts a timer that fires
 * on the main thread. When the timer fires it cancels the toast and clears both fields, so the
 * next call inflates and creates fresh ones. The returned toast is not shown here; the caller must
 * call show() on it.
 */
package com.quanora.dolphins.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanora.dolphins.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 自定义Toast的样式的工具类
 */
public class ToastUtil {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static View toastView;
    private static Disposable dismissTimer;
    private static Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Passes the application context, so a view or toast created on this call holds that context
     * rather than the caller's.
     */
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return ToastUtil.showToast(context.getApplicationContext(),text,duration);
    }


    public static Toast showToast(Context context, final CharSequence message, final int duration) {

        if(toastView == null){
            toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_toast, null);
        }

        ((TextView) toastView.findViewById(R.id.tv_tip)).setText(message);

        // A pending timer from an earlier call is disposed, so cleanup waits the full time counted
        // from this call.
        if(dismissTimer !=null && !dismissTimer.isDisposed()){
            dismissTimer.dispose();
        }

        // Duration, gravity and view are set only when the toast is created. A reused toast keeps
        // the duration of the call that created it, even though the timer below uses the new
        // duration.
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(toastView);
        }

        // A duration of 1, the value of Toast.LENGTH_LONG, waits 3500 ms; any other value waits
        // 2000 ms.
        long time = 1==duration?3500L:2000L;
        // 显示时长结束后释放缓存的Toast和View
        dismissTimer = Observable.timer(time, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(toast!=null){
                    toast.cancel();
                    toast = null;
                }
                if(toastView !=null){
                    toastView = null;
                }

                if(dismissTimer !=null && !dismissTimer.isDisposed()){
                    dismissTimer.dispose();
                }

            }
        });
        return toast;
    }
}
