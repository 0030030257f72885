/*
 * Static helpers for moving between hybrid pages. forwardModule is the entry point: after a null
 * check and a one-second double-click guard, it either jumps at once in online H5 mode or runs a
 * background task. That task unpacks any preinstalled module, looks the module up in the database
 * and runs a resource update when the module is new or its last check is older than the update
 * interval. A progress dialog is shown during the update through a main-looper handler. Back
 * navigation turns a mid and URL into a BackAction that closes records and steps the top view
 * back. cacheReferAndData stores a referer and data that the next onBack consumes and clears.
 */
package com.quanora.framework.pahybrid.webview.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.BackAction;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.listener.OnSkipListener;
import com.quanora.framework.pahybrid.manager.GlobalDialog;
import com.quanora.framework.pahybrid.manager.ModuleResourceUpdater;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.utils.PreferenceUtils;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.IWebView;

import java.util.List;

public class WebJumpHelper {
    private static final String TAG = "WebJumpHelper";
    /**
     * Shared between cacheReferAndData, which fills these values, and onBack, which uses them once
     * and then resets both to empty.
     */
    private static String urlBackStart;
    private static String data = "";
    /**
     * 资源升级提示框的Handler
     */
    private static Handler mResHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = (Activity) msg.obj;
            switch (msg.what) {
                case 1000: // show dialog
                    GlobalDialog.showDialog(activity, null, "资源升级中！");
                    break;
                case 2000: // close dialog
                    GlobalDialog.closeDialog(activity);
                    break;
            }
        }
    };

    /**
     * Time in milliseconds of the last accepted click; rejected clicks do not move it.
     */
    private static long lastClickTime;
    /**
     * Both intervals are in seconds: 3600 for the prd environment and 60 elsewhere.
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL = 60 * 60;// prd环境资源更新时间
    private static final int AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL = 60 * 1;// 其他环境资源更新时间

    /**
     * 根据返回操作回退
     *
     * @param backAction
     */
    private static void back(BackAction backAction) {
        PALog.i(TAG, "根据返回操作backAction执行返回");
        List<WebRecord> records = WebManager.getInstance().getRecords();
        if (records == null || records.isEmpty() || backAction == null) {
            return;
        }
        // Records are closed first, then the view of the record left on top steps back. A
        // backSteps of 2 becomes goBackOrForward(-2), which is skipped if the history is not that
        // deep.
        int backSteps = backAction.backSteps;
        int actionCloseWebSteps = backAction.actionCloseWebSteps;
        WebManager.getInstance().removeTopRecords(actionCloseWebSteps);
        if (backSteps > 0) {
            WebRecord topRecord = WebManager.getInstance().getTopRecord();
            if (topRecord != null) {
                IWebView webView = topRecord.webPage.getWebView();
                if (webView.canGoBackOrForward(backSteps * (-1))) {
                    webView.goBackOrForward(backSteps * (-1));
                }
            }
        }
    }

    /**
     * 根据mid和返回的url回退
     *
     * @param webJumpInfo
     */
    public static void back(PageJumpInfo webJumpInfo) {
        if (webJumpInfo != null) {
            String moduleId = webJumpInfo.getMid();
            String url = webJumpInfo.getAbsoluteUrl();
            PALog.i(TAG, "调用back方法，mid＝" + moduleId + ", url=" + url);
            // WebManager turns the module id and target URL into how many records to close and how
            // many steps to go back.
            BackAction backStepInfo = WebManager.getInstance().getBackSteps(
                    moduleId, url);
            PALog.i(TAG, "根据mid和url，计算得到：" + backStepInfo.toString());
            back(backStepInfo);
        }
    }

    /**
     * 存储参数，在onBack时使用
     *
     * @param urlBackStart
     * @param data
     */
    public static void cacheReferAndData(String urlBackStart, String data) {
        // Empty or null data is stored as an empty string. An empty referer is only logged and is
        // still stored, which makes the next onBack skip the H5 call.
        if (TextUtils.isEmpty(data)) {
            WebJumpHelper.data = "";
        } else {
            WebJumpHelper.data = data;
        }
        if (TextUtils.isEmpty(urlBackStart)) {
            PALog.w(TAG, "传入的referer错误，空字符串或者空指针");
        }
        WebJumpHelper.urlBackStart = urlBackStart;
    }

    private static void checkUpdater(final Activity activity, final IWebPage webPage,
                                     final PageJumpInfo forwardTo, final ForwardListener forwardListener,
                                     boolean isFirstInstall) {
        // The check time is saved before the update starts, so the interval in isTimeContrast
        // counts from this attempt whether or not the update succeeds.
        PreferenceUtils.saveLongVal(forwardTo.getMid(), System.currentTimeMillis());
        // start dialog
        final Message message = Message.obtain();
        // Shows the progress dialog through the main-looper handler, since this method is reached
        // from the AsyncTask background thread.
        message.what = 1000;
        message.obj = activity;
        mResHandler.sendMessage(message);
        ModuleResourceUpdater moduleResourceUpdater = new ModuleResourceUpdater(activity);
        moduleResourceUpdater.checkModuleUpdate(new OnSkipListener() {

            /**
             * SkipType
             * 1,0: can open module<br>
             * other: can not open module
             */
            @Override
            public void onFinish(final int code) {
                // close dialog
                mResHandler.obtainMessage(2000, activity).sendToTarget();
                // The close message is queued on the same handler before this Runnable, so the
                // dialog is dismissed before the jump or toast runs.
                mResHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 0 and 1 allow the jump. Any other code only shows a failure toast,
                        // and the listener is not called.
                        if (1 == code || 0 == code) {
                            forward(webPage, forwardTo);
                            if (null != forwardListener)
                                forwardListener.after();
                        } else {
                            // 获取资源失败
                            Toast.makeText(activity, "获取资源失败,请稍后尝试...",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, forwardTo.getMid(), true);
    }

    /**
     * 跳转到新的webview页面中
     *
     * @param webPage
     * @param forwardTo
     */
    public static void forward(IWebPage webPage, PageJumpInfo forwardTo) {
        // The target's back callback is stored on the current page before leaving it, so a later
        // onBack on this page can call it; a null target does nothing.
        if (forwardTo != null) {
            webPage.getWebInfo().setOnBackCallback(forwardTo.getOnBackCallback());
            // Either asks the page to open a new page or reuses the current WebView, whose loadUrl
            // adds the URL to the records.
            if (forwardTo.isOpenWithNewPage()) {
                webPage.openNewPage(forwardTo);
            } else {
                webPage.getWebView().loadUrl(forwardTo.getAbsoluteUrl());
            }
        }
    }

    /**
     * 根据mid和url打开新webview加载指定url或者发起模块逻辑
     *
     * @param webPage  当前webview
     * @param forwardTo 要发起请求的
     */
    public static void forwardModule(final IWebPage webPage, final PageJumpInfo forwardTo, final ForwardListener forwardListener) {
        if (webPage == null || forwardTo == null) {
            return;
        }

        // 防止重复点击
        if (WebJumpHelper.isFastDoubleClick()) {
            return;
        }

        String strOnlineForH5 = PAConfig.getConfig("IS_ONLINE_FOR_H5");
        // When the value is exactly "true", the jump skips preinstalled unpacking, the database
        // lookup and the update check.
        if ("true".equals(strOnlineForH5)) {
            forwardURL(webPage.getActivity(), webPage, forwardTo, forwardListener);
        } else {
            forwardModuleWithUpdate(webPage, forwardTo, forwardListener);
        }
    }

    private static void forwardModuleWithUpdate(final IWebPage webPage, final PageJumpInfo forwardTo, final ForwardListener forwardListener) {
        // Unpacking and the database lookup run off the main thread. Each outcome either goes
        // through checkUpdater or posts the jump back to the main looper.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String mid = forwardTo.getMid();
                final Activity activity = webPage.getActivity();

                // A preinstalled module is unpacked before the lookup. An unpack failure is only
                // logged, and the flow continues to the database check.
                if (PAHappy.getInstance().getPreModules().contains(mid)) {
                    try {
                        ModulesManager.getInstance()
                                .decompressPreInstalledModule(mid, true, activity);
                    } catch (Exception e) {
                        PALog.e(TAG, "模块跳转，预装资源包解压失败:" + "原因：" + e.getMessage());
                    }
                }

                ModuleInfo moduleInfo = FinanceDBController.getInstance().getModuleDao().getModule(
                        forwardTo.getMid());

                // No database entry means first use, so a resource update runs before the jump.
                if (null == moduleInfo) {// 首次
                    // 资源更新
                    checkUpdater(activity, webPage, forwardTo,
                            forwardListener, true);
                } else { // 第2+次
                    // Example: a last check stored 90 seconds ago gives true outside prd (90 >=
                    // 60) but false in prd (90 < 3600).
                    if (isTimeContrast(System.currentTimeMillis(), forwardTo.getMid())) {
                        // 超过更新间隔，资源更新
                        checkUpdater(activity, webPage, forwardTo,
                                forwardListener, false);
                    } else {
                        // 未超过更新间隔，直接跳转
                        mResHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                forwardURL(activity, webPage, forwardTo, forwardListener);
                            }
                        });
                    }
                }
                return null;
            }
        }.execute();
    }

    private static void forwardURL(final Activity activity, final IWebPage webPage,
                                   final PageJumpInfo forwardTo, final ForwardListener forwardListener) {
        // Nothing happens when the activity is null or finishing, and in that case the listener is
        // not called either.
        if (null != activity && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    forward(webPage, forwardTo);
                    if (null != forwardListener)
                        forwardListener.after();
                }
            });
        }
    }

    /** 判断两次OnClick是否是快速点击 */
    private static boolean isFastDoubleClick() {
        // Example: after a click accepted at 5000 ms, a click at 5600 ms gives timeD 600 and is
        // rejected, leaving lastClickTime at 5000. A click at 6100 ms is then accepted. A zero or
        // negative difference, such as after a clock moved back, counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 页面跳转时间判断，判断距上次记录是否超过资源更新间隔
     *
     * @param nowTime
     * @param mid
     */
    private static boolean isTimeContrast(long nowTime, String mid) {
        // A module with no stored time reads as 0, so the duration equals the current epoch time
        // and the interval counts as exceeded.
        long duration = nowTime - PreferenceUtils.getLongVal(mid, 0);
        final int an_hour_secs_time_between_now_and_installed;
        // The environment is chosen by the CONFIG_TAG value, compared to "prd" ignoring case.
        // Elapsed milliseconds are cut to whole seconds before comparing.
        if (PAConfig.getConfig("CONFIG_TAG").equalsIgnoreCase("prd")) {
            an_hour_secs_time_between_now_and_installed = (int) (duration / 1000);
            if (an_hour_secs_time_between_now_and_installed >= AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL
            ) {
                return true;// prd 时间对比
            }
        } else {
            an_hour_secs_time_between_now_and_installed = (int) (duration / 1000);
            if (an_hour_secs_time_between_now_and_installed >= AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL
            ) {
                return true;// 其他环境时间对比
            }
        }
        return false;
    }

    public static void onBack(IWebPage webPage) {
        // 调用h5的onBack
        IWebView webView = webPage.getWebView();
        String onBackCallback = webPage.getWebInfo().getOnBackCallback();
        // The H5 onBack and the stored back callback run only when a referer was cached and the
        // page has a view. The callback runs once and is then cleared from the page.
        if (!TextUtils.isEmpty(urlBackStart) && webView != null) {
            PALog.d(TAG,
                    "baseWebActivity调用>>>>>onBack(" + urlBackStart + ","
                            + data + ",onBack)");
            webView.onBack(
                    TextUtils.isEmpty(urlBackStart) ? "" : urlBackStart,
                    TextUtils.isEmpty(data) ? "" : data, "onBack");
            if (!TextUtils.isEmpty(onBackCallback)) {
                webView.callJS(onBackCallback, data);
                webPage.getWebInfo().setOnBackCallback("");
            }
        }
        // Cached referer and data are cleared on every call, even when nothing was sent, so they
        // apply to one return only.
        urlBackStart = "";
        data = "";
    }
}
