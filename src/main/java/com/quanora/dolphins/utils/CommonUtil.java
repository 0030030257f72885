/*
 * Static helpers for unit conversion, dialogs, web page navigation, RxJava disposal and activity
 * and package checks. The three page-opening methods start a web or search activity with the jump
 * info's url, mid and title as extras. All three pass through isFastClick, so one static timestamp
 * throttles them together. jumpToHomeModule forwards a url to the top web page when one exists and
 * otherwise falls back to openWebPage.
 */
package com.quanora.dolphins.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.TypedValue;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.ui.home.activity.HomSearchNewActivity;
import com.quanora.dolphins.ui.home.activity.SearchWebActivity;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

import io.reactivex.disposables.Disposable;

import java.util.List;

@Instrumented
public class CommonUtil {
    public static int dpToPx(Context context, float dp) {
        // applyDimension scales by the display density and the cast truncates: 10dp at density
        // 2.75 gives 27.5, which returns 27.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * 关闭Dialog
     * @param dialog
     */
    public static void dismissDialog(Dialog dialog) {
        // Null dialogs and dialogs that are not showing are ignored, so this can be called on any
        // exit path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //=====================framework=======================

    private static void openWebPage(Context ctx, PageJumpInfo args) {
        if (ctx != null && args != null) {
            // A call within two seconds of the last accepted one is dropped and no activity
            // starts.
            if (isFastClick()) {
                return;
            }
            Intent intent = new Intent(ctx, WebActivity.class);
            intent.putExtra("url", args.getAbsoluteUrl());
            intent.putExtra("mid", args.getMid());
            intent.putExtra("title", args.getTitle());
            ctx.startActivity(intent);
        }
    }

    public static void openSearchWebPage(Context ctx, PageJumpInfo args, String type) {
        if (ctx != null && args != null) {
            if (isFastClick()) {
                return;
            }
            Intent intent = new Intent(ctx, SearchWebActivity.class);
            intent.putExtra("url", args.getAbsoluteUrl());
            intent.putExtra("mid", args.getMid());
            intent.putExtra("title", args.getTitle());
            // Same extras as openWebPage, plus the caller's type.
            intent.putExtra("type", type);
            ctx.startActivity(intent);
        }
    }
    public static void openHomeSearchPage(Context ctx, PageJumpInfo args, String type) {
        if (ctx != null && args != null) {
            if (isFastClick()) {
                return;
            }
            Intent intent = new Intent(ctx, HomSearchNewActivity.class);
            intent.putExtra("url", args.getAbsoluteUrl());
            intent.putExtra("mid", args.getMid());
            intent.putExtra("title", args.getTitle());
            intent.putExtra("type", type);
            ctx.startActivity(intent);
        }
    }

    /**
     * 在首页模块中打开url，没有当前页面时打开新的WebActivity
     */
    public static void jumpToHomeModule(Context ctx, String url) {
        // With a web page on top the jump is forwarded to it in place; with none, a new
        // WebActivity is started from ctx, still subject to isFastClick.
        IWebPage currPage = WebManager.getInstance().getTopWebPage();
        String homeMid = PAHappy.getInstance().getHomeModuleId();
        // The jump targets the home module id that PAHappy reports.
        PageJumpInfo args = new PageJumpInfo(homeMid,url, true);
        args.setOnBackCallback("");
        if (currPage != null) {
            WebJumpHelper.forward(currPage, args);
        } else {
            openWebPage(ctx, args);
        }
    }

    /**
     * 安全地取消一个Disposable
     *
     * @param disposable
     */
    public static void disposeSafely(Disposable disposable) {
        // Null or already disposed subscriptions are skipped, so callers may call this more than
        // once, as SplashActivity does from doNext and onDestroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Time in milliseconds of the last click accepted by isFastClick; it is shared by every caller
     * and starts at 0, so the first call always passes.
     */
    private static long lastClickTime;//用于判断多次重复点击

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected calls do not update lastClickTime, so the window runs from the last accepted
        // click: accepted at 0 ms, a call at 1500 ms returns true, and one at 2100 ms returns
        // false.
        if (time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * 判断Activity是否Destroy
     *
     * @param mActivity
     * @return true:已经销毁 false:没有销毁
     */
    public static boolean isActivityGone(Activity mActivity) {
        // Treats a null activity or one that is finishing as gone.
        return (mActivity == null || mActivity.isFinishing());
    }
    /**
     * 判断手机qq是否安装
     * @param mContext
     * @return true:安装
     */
    public static boolean hasQQInstalled(Context mContext) {
        // Scans all installed packages for the fixed package name and returns true on the first
        // match; a null list yields false.
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
