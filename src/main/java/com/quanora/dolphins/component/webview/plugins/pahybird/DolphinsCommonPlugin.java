/*
 * Web-page bridge plugin, named "BusinessCommon", whose public handlers each take a JSONObject of
 * fields from the page and act on the hosting BaseActivity. They cover login and home-module
 * routing, dialogs, loading indicators, toasts, device-id lookup, analytics events, and export and
 * share popups. Every handler except log first returns early when the activity is gone. Results go
 * back to the page by calling, through its web view, a JavaScript function whose name the page
 * passed in.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.component.webview.plugins.IPluginListener;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.dolphins.widget.PdfDownloadPopDecview;
import com.quanora.dolphins.widget.SharePopDecview;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.plugin.impl.CommonPluginImpl;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * target:项目特定Webview插件
 */
@Instrumented
public class DolphinsCommonPlugin extends CommonPluginImpl {

    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = DolphinsCommonPlugin.class.getSimpleName();

    public DolphinsCommonPlugin(IWebPage iWebPage) {
        super(iWebPage);
    }

    /**
     * Casts the page's activity to BaseActivity, so a host of any other type makes callers throw
     * ClassCastException.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) mWebPage.getActivity();
    }

    /**
     * Name under which this plugin is reported to the hybrid framework.
     */
    @Override
    public String getPluginName() {
        return "BusinessCommon";
    }

    /**
     * 跳转到登陆
     *
     * @param jsonObjTrace
     */
    public void comments(JSONObject jsonObjTrace) {
        // Skips all work when the host activity is gone, so no intent or route is started from a
        // finished screen.
        if(CommonUtil.isActivityGone(getActivity())){
            return;
        }
        try {
            String flag = jsonObjTrace.optString("flag");
            String msg = jsonObjTrace.optString("msg");
            // Routes by the string flag: "9" opens the login screen with type "comments", and
            // "900" and "902" open home-module routes. Any other flag does nothing, including a
            // missing one, since optString gives "".
            switch (flag){
                case "9":
                    Intent login = new Intent(getActivity(),LoginActivity.class);
                    login.putExtra("type","comments");
                getActivity().startActivity(login);
                    break;
                case "900":
                    CommonUtil.jumpToHomeModule(getActivity(),"index.html#/register/nameCheck?appType=comments");//设置评论密码
                    break;
                case "902":
                    CommonUtil.jumpToHomeModule(getActivity(),"index.html#/register/companyCheck?appType=sign");//去签到
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 记录日志
     *
     * @param jsonObjTrace
     */
    public void log(JSONObject jsonObjTrace) {
        // No activity check here because logging touches no UI; a missing "text" logs an empty
        // string.
        PALog.i(TAG, jsonObjTrace.optString("text"));
    }

    /**
     * dialog弹框
     *
     * @param jsonObjTrace title,content,okText,cancelText,ok,cancel
     */
    public void dialog(final JSONObject jsonObjTrace) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // The dialog is shown before its texts and listeners are set. It cannot be dismissed
            // by back or an outside touch, so only its buttons close it.
            final NormalDialog mNormalDialog = new NormalDialog(getActivity());
            mNormalDialog.setCancelable(false);
            mNormalDialog.setCanceledOnTouchOutside(false);
            mNormalDialog.safeShow();
            mNormalDialog.setTitleText(jsonObjTrace.optString("title"));
            mNormalDialog.setConfirmText(jsonObjTrace.optString("okText"));//确定按钮上的文字
            mNormalDialog.setContentText(jsonObjTrace.optString("content"));//提示信息

            // The cancel button is configured only when the page sends a non-empty cancelText;
            // otherwise the dialog offers only the confirm action.
            String cancelText = jsonObjTrace.optString("cancelText");
            if (!TextUtils.isEmpty(cancelText)) {
                mNormalDialog.setCancelText(cancelText);//取消按钮上的文字
                mNormalDialog.setCancelTextColor(ContextCompat.getColor(getActivity(), 2131623992));//取消按钮上文字颜色
                mNormalDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click to the crash trail, dismisses the dialog, then calls
                        // the page function named in "cancel" with an empty argument.
                        CrashTrail.getInstance().onClickEventEnter(v, DolphinsCommonPlugin.class);
                        mNormalDialog.dismiss();
                        mWebPage.getWebView().callJS(jsonObjTrace.optString("cancel"), "");
                    }
                });
            }

            // Confirm always gets a listener, which likewise dismisses the dialog and then calls
            // the function named in "ok".
            mNormalDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, DolphinsCommonPlugin.class);
                    mNormalDialog.dismiss();
                    mWebPage.getWebView().callJS(jsonObjTrace.optString("ok"), "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭loading
     * {"method":"loadingFinish","params":[""]}
     */
    public void loadingFinish(JSONObject jsonObjTrace) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // Progress bar changes touch views, so they are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().dismissProgressBar();
            }
        });
    }

    public void loadingBegin(final JSONObject jsonObjTrace) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // Shows a progress bar with the text from "msg", on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().showProgressBar(jsonObjTrace.optString("msg"), false);
            }
        });
    }

    public void tip(final JSONObject jsonObjTrace) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // Short toast with the page's "text", shown on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeToast(getActivity(), jsonObjTrace.optString("text"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取设备id
     *
     * @param jsonObj {"method":"getDeviceId","params":[{callback:""}]}
     */
    public void getDeviceId(final JSONObject jsonObj) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        // Looks up the analytics SDK device id and returns it as {"DeviceId": id} to the page
        // function named in "callback".
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = TCAgent.getDeviceId(getActivity().getApplication());
                JSONObject o = new JSONObject();
                try {
                    o.put("DeviceId", deviceId);
                    mWebPage.getWebView().callJS(jsonObj.optString("callback"), JSONObjectInstrumentation.toString(o));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 埋点
     *
     * @param json
     */
    public void TDOnEvent(JSONObject json) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String eventId = json.optString("eventId");
            String eventLable = json.optString("eventLable");
            String ojData = json.optString("jsonData");
            PALog.i(TAG, "埋点 eventId=" + eventId + ", eventLable=" + eventLable + ", jsonData=" + ojData);
            // Picks the overload by which fields are present. An id alone sends a plain event, and
            // id plus label sends a labelled event. Id, label and jsonData send all three, with
            // jsonData flattened into a map. An empty eventId sends nothing, and jsonData without
            // a label matches no branch, so nothing is sent.
            if (!TextUtils.isEmpty(eventId)) {
                if (TextUtils.isEmpty(eventLable) && TextUtils.isEmpty(ojData)) {
                    TCAgent.onEvent(getActivity(), eventId);
                } else if (!TextUtils.isEmpty(eventLable) && TextUtils.isEmpty(ojData)) {
                    TCAgent.onEvent(getActivity(), eventId, eventLable);
                } else if (!TextUtils.isEmpty(eventLable) && !TextUtils.isEmpty(ojData)) {
                    // Each top-level key of jsonData becomes a map entry holding its parsed value;
                    // for example {"a":1} gives a→1. Malformed jsonData throws JSONException,
                    // which is caught below, so the event is dropped.
                    JSONObject jsonObject = JSONObjectInstrumentation.init(ojData);
                    Iterator<String> keys = jsonObject.keys();
                    Map<String, Object> map = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject.get(key);
                        map.put(key, value);
                    }
                    TCAgent.onEvent(getActivity(), eventId, eventLable, map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示PopupWindow
     *
     * @param jsonObjTrace
     */
    public void showActivityDialog(JSONObject jsonObjTrace) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String url = jsonObjTrace.optString("url");
            String filename = jsonObjTrace.optString("title");
            String id = jsonObjTrace.optString("id");
            String type = jsonObjTrace.optString("body");
            // Builds an export popup: url, title, id and body become the file url, file name,
            // export id and email text, and the file type is fixed to "excel". Key and touch
            // listeners are disabled before it is shown.
            PdfDownloadPopDecview pdfDownloadPopDecview = new PdfDownloadPopDecview(getActivity());
            pdfDownloadPopDecview.setKeyListenerEnabled(false);
            pdfDownloadPopDecview.setTouchListenerEnabled(false);
            pdfDownloadPopDecview.setFileUrl(url);
            pdfDownloadPopDecview.setFileName(filename);
            pdfDownloadPopDecview.setExportId(id);
            pdfDownloadPopDecview.setEmailText(type);
            pdfDownloadPopDecview.setFileType("excel");
            pdfDownloadPopDecview.show2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     *
     * @param jsonObjTrace
     */
    public void share(JSONObject jsonObjTrace) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String title = jsonObjTrace.optString("title");
            String content = jsonObjTrace.optString("content");
            String imageUrl = jsonObjTrace.optString("imageUrl");
            String pageUrl = jsonObjTrace.optString("pageUrl");
            // The four page fields are handed to the share popup; the back key and outside touches
            // do not close it.
            final SharePopDecview mSharePopDecview = new SharePopDecview(getActivity());
            mSharePopDecview.setKeyListening(false);
            mSharePopDecview.setOutsideTouchDismiss(false);
            mSharePopDecview.shareLink(title);
            mSharePopDecview.shareImage(content);
            mSharePopDecview.shareText(imageUrl);
            mSharePopDecview.shareFile(pageUrl);
            // Registers an activity listener that forwards activity results to the popup's share
            // API, so a result from an app launched for sharing reaches it. It is set before show,
            // so it is in place when sharing starts.
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode,int resuleCode,Intent data) {
                    mSharePopDecview.getShareApi().onActivityResult(requestCode,resuleCode,data);
                }
            });
            mSharePopDecview.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
