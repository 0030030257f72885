/*
 * Exposes app-level operations (version, cache size and cleanup, soft keyboard, logout, token
 * expiry, QR image saving) to a hybrid web page. Each public method receives the JSON parameters
 * sent by the page and first returns silently if the hosting activity is gone. Where a method
 * reports back, it calls the JavaScript function named in the "callback" field with a result built
 * by JsonUtil. getCacheSize and clearCache work on the same two folders: the Boxing DCIM folder
 * and the ".compress" folder under the Boxing cache directory. saveQRcode hands off to doNext only
 * after the storage permission is granted.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bilibili.boxing.utils.BoxingFileHelper;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.ActivityHolder;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.FileUtils;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceObserver;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统相关的插件
 *
 */
public class AppInfo extends AbsBasePlugin {

    public AppInfo(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Casts the page's activity to BaseActivity, because the plugin methods use its progress bar,
     * token dialog and plugin hooks; a host activity of another type makes this cast throw
     * ClassCastException.
     */
    private BaseActivity getActivity() {
        return ((BaseActivity) mWebPage.getActivity());
    }

    @Override
    public String getPluginName() {
        return "AppInfo";
    }

    /**
     * 获得软件版本号，App版本
     */
    public void getAppInfo(JSONObject param) {
        // When the activity is gone the method returns without a callback, so the page must
        // tolerate getting no reply.
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // 获取app版本号versionName
            String versionName = AppUtils.getVersionName();
            JSONObject msg = new JSONObject();
            msg.put("versionName", versionName);
            // The reply has status "1", the object {versionName: ...} and the text "成功"; optString
            // yields "" when "callback" is missing. Any exception here is swallowed and no reply
            // is sent.
            mWebPage.getWebView().callJS(param.optString("callback"),
                    JsonUtil.buildResultJson("1", msg, "成功"));
        } catch (Exception e) {

        }
    }

    /**
     * Adds the byte sizes of two folders and reports the total as formatted text. Each folder is
     * measured in its own try, so one that fails counts as 0 while the other still counts: if DCIM
     * holds 3 MB and the compress folder throws, only the 3 MB is reported.
     */
    public void getCacheSize(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            // 获取缓存文件大小
            long dcimSize = 0;
            long compressSize = 0;
            try {
                dcimSize = FileUtils.getFolderSize(new File(BoxingFileHelper.getBoxingPathInDCIM()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The ".compress" folder path must match the one clearCache deletes, or the
                // reported size and the cleaned data drift apart.
                String cacheDir = BoxingFileHelper.getCacheDir(getActivity());
                compressSize = FileUtils.getFolderSize(new File(cacheDir + File.separator + ".compress" + File.separator));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A zero total skips formatFileSize and sends the fixed text "0.00M".
            if ((dcimSize + compressSize) > 0) {
                msg.put("size", FileUtils.formatFileSize((dcimSize + compressSize)));
            } else {
                msg.put("size", "0.00M");
            }
            mWebPage.getWebView().callJS(param.optString("callback"),
                    JsonUtil.buildResultJson("1", msg, "成功"));
        } catch (Exception e) {
            // Even when building or sending the normal reply fails, the page still gets status "1"
            // with "0.00M", so the page never sees a failure status from this method.
            try {
                msg.put("size", "0.00M");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mWebPage.getWebView().callJS(param.optString("callback"),
                    JsonUtil.buildResultJson("1", msg, "成功"));
        }
    }

    /**
     * Deletes the same two folders that getCacheSize measures, each in its own try, so a failure
     * on one folder does not stop the other from being deleted.
     */
    public void clearCache(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            // 清理磁盘缓存
            try {
                FileUtils.deleteFile(new File(BoxingFileHelper.getBoxingPathInDCIM()).getPath(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 清理压缩目录
            try {
                String cacheDir = BoxingFileHelper.getCacheDir(getActivity());
                FileUtils.deleteFile(new File(cacheDir + File.separator + ".compress" + File.separator).getPath(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply always carries status "1" and an empty msg, whether or not the deletions
            // succeeded, so the page cannot tell a partial cleanup from a full one.
            mWebPage.getWebView().callJS(param.optString("callback"),
                    JsonUtil.buildResultJson("1", msg, "成功"));
        } catch (Exception e) {
            mWebPage.getWebView().callJS(param.optString("callback"),
                    JsonUtil.buildResultJson("1", msg, "成功"));
        }
    }


    /**
     * 显示软键盘
     */
    public void showSoftKeyBord(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // Shows the keyboard for whichever view currently holds focus in the activity. No
            // callback is sent, and errors are only printed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//打开软键盘
            if (imm != null) {
                imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBord(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘

            // If no view has focus, getCurrentFocus() returns null and getWindowToken() throws;
            // the catch below prints it and the keyboard stays as it is.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void loginOut(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // 清除登录信息
        // 清除Activity记录
        // 跳转至HOME TAB
        try {
            // The order matters: login data is cleared first, then every activity except the main
            // one is finished, and then the main screen is started. Any exception stops the
            // remaining steps without telling the page.
            ActivityHolder.getInstance().clearLoginInfo((Context) getActivity());
            ActivityHolder.getInstance().finishActivitiesExceptMain();
            Intent intent = new Intent();
            intent.setClass(DolphinsApplication.getInstance(), DolphinsMainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DolphinsApplication.getInstance().startActivity(intent);
            // The web page's own activity is finished last, after the main screen has been
            // requested.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置应用token过期
     */
    public void tokenTimeOut(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // Hides any progress bar the page left showing before the expiry dialog appears.
        getActivity().dismissProgressBar();
        String msg = "";
        try {
            // The "msg" text, "" when absent, is shown in the dialog. Login info is cleared before
            // the dialog is shown, so the user is already logged out while it is visible.
            msg = param.optString("msg");
            ActivityHolder.getInstance().clearLoginInfo((Context) getActivity());
            // 显示tokne过期弹框
            getActivity().tokenTimeOut(msg);
        } catch (Exception e) {
        }
    }

    /**
     * 电子签名token过期
     */
    public void signTokenTimeOut(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // Opens login in "sign" mode. Unlike tokenTimeOut, this clears no login info and sends no
        // callback.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("type", "sign");
        getActivity().startActivity(intent);
    }

    public void saveQRcode(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // Asks for storage write permission and proceeds to doNext only when the result is
            // true; a refusal shows a toast pointing the user to the app's permission settings.
            // doNext may throw because accept is declared to throw Exception.
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                DolphinsLogger.logDefault("文件夹目录：" + aBoolean + "--------");
                                doNext(jsonObject);
                            } else {
                                ToastUtil.makeToast(getActivity(), "在设置—应用—海豚租房—权限中开启权限，以正常使用海豚租房功能", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存图片到指定目录
    private void doNext(JSONObject jsonObject) throws Exception {
        // Shows a progress bar, then downloads the file at the page's "url" ("" if missing)
        // through ResourceModel. Both onNext and onError dismiss the bar, and neither outcome
        // calls back to the page.
        getActivity().showProgressBar();
        String url = jsonObject.optString("url");
        ResourceModel resourceModel = new ResourceModel(RetrofitHelper.getHelper());
        resourceModel.confirmDownloadFile(url).compose(new SchedulerTransformer()).subscribe(new ResourceObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody bodyResponse) {

                getActivity().dismissProgressBar();
                // Every save uses the same directory under external storage and the same fixed
                // file name.
                String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                String filename = "海豚租房.jpg";
                File file = FileUtils.saveStreamToFile(bodyResponse.byteStream(), path, filename);
                // A failed write leaves no file behind.
                if (!file.exists()) {
                    ToastUtil.makeToast(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog shows the full saved path, and its single button only closes the
                // dialog.
                final NormalDialog mNormalDialog = new NormalDialog(getActivity());
                mNormalDialog.safeShow();
                mNormalDialog.setContentText("保存成功，已保存到" + file.getPath());
                mNormalDialog.setSingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNormalDialog != null && mNormalDialog.isShowing()) {
                            mNormalDialog.dismiss();
                        }
                    }
                });

                // 最后通知图库更新
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }

            @Override
            public void onError(Throwable e) {

                // A download failure shows the network error text as a toast and logs the same
                // text.
                getActivity().dismissProgressBar();
                ToastUtil.makeToast(getActivity(), NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
                DolphinsLogger.logJsonDefault("二维码下载失败：" + NetUtil.getErrorMessage(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
