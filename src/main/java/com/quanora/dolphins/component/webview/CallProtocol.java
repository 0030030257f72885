package com.quanora.dolphins.component.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.dolphins.component.webview.plugins.PluginBridge;
import com.quanora.framework.basiclibrary.log.PALog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互桥协议
 */
@Instrumented
public class CallProtocol {

    private static String TAG = "CallProtocol";

    /**
     * 执行H5回调
     *
     * @param callback CallBack的方法名
     * @param data     和 JS 约定的参数
     * @param wv       webView
     */
    public static void callJS(final String callback, final String data, final WebView wv) {
        // Delegates with a null error code, so getErrorObject returns null and the page receives
        // `null` as the error argument.
        callJS(callback, data, null, wv);
    }

    /**
     * 执行H5回调
     *
     * @param callback  CallBack的方法名
     * @param data      和 JS 约定的参数
     * @param errorCode 错误码
     * @param wv        webView
     */
    public static void callJS(final String callback, final String data, final String errorCode, final WebView wv) {
        try {
            // An empty or null callback name loads nothing at all.
            if (TextUtils.isEmpty(callback)) {
                PALog.w(TAG, "callJS callback is isEmpty！" + callback);
                return;
            }

            PALog.d(TAG, "callJS: " + data);

            String loadUrlContent = "";
            JSONObject jsonObj = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    // A parse failure leaves jsonObj null, which routes the data to the string
                    // branch. For example, `{"a":1}` is inlined as an object, while `ok` is sent
                    // as `'ok'`.
                    jsonObj = JSONObjectInstrumentation.init(data);
                } catch (Exception e) {
                    //ignore
                }

                // Concatenating the JSONObject uses its toString, which yields compact JSON text.
                // A null error object is concatenated as the literal `null`.
                if (jsonObj != null) {
                    // 入参为json格式，直接作为对象传递
                    loadUrlContent = "javascript:$$.platformAdapter.callback('" + callback + "',"
                            + getErrorObject(errorCode) + "," + jsonObj + ")";
                } else {
                    // 入参为普通字符串，转义后作为字符串传递
                    String escapeData = data.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\\\"")
                            .replaceAll("\\n", "\\\\n").replaceAll("\\r", "").replaceAll("\\'", "\\\\\\'");
                    // Backslashes are doubled first so that the backslashes added by the later
                    // replacements are not doubled again. Double quotes and newlines are then
                    // escaped, carriage returns are dropped, and single quotes are escaped so the
                    // value cannot close the surrounding single-quoted literal. For example,
                    // `it's` becomes `it\'s`.
                    loadUrlContent = "javascript:$$.platformAdapter.callback('" + callback + "',"
                            + getErrorObject(errorCode) + ",'" + escapeData + "')";
                }

            } else {
                // Null or empty data is sent as an empty string literal `''`.
                loadUrlContent = "javascript:$$.platformAdapter.callback('" + callback + "'," + getErrorObject(errorCode)
                        + ",'')";
            }

            PALog.i(TAG, "callJS:" + loadUrlContent);
            wv.loadUrl(loadUrlContent);

        } catch (Exception e) {
            e.printStackTrace();
            PALog.d(TAG, "CallProtocol 执行H5调用callJS出现异常，原因" + e.getMessage());
        }
    }

    /**
     * 直接调用H5的$$.EventListener方法
     */
    public static void callJSDirectly(String functionName, final WebView wv, String... params) {

        try {
            if (TextUtils.isEmpty(functionName)) {
                return;// 没有事件

            }
            String loadUrlContent = "";
            // A null params array takes the else branch.
            if (params != null && params.length >= 0) {
                // max is the index of the last parameter, so a comma follows every parameter
                // except the last. With two parameters, max is 1 and a comma is appended only
                // after i = 0, giving `a,b`.
                int max = params.length - 1; // 设置参数的最大位置
                StringBuilder args = new StringBuilder();
                // 循环出所有的参数
                for (int i = 0; i < params.length; i++) {
                    JSONObject jsonObj = null;
                    if (!TextUtils.isEmpty(params[i])) {
                        try {
                            jsonObj = JSONObjectInstrumentation.init(params[i]);
                        } catch (Exception e) {
                            //ignore
                        }
                        if (jsonObj != null) {
                            // Parameters that parse as JSON are inlined as object literals, just
                            // as in callJS.
                            args.append(
                                    jsonObj instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) jsonObj) : jsonObj.toString());
                        } else {
                            String data = params[i];
                            String escapeData = data.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\\\"")
                                    .replaceAll("\\n", "\\\\n").replaceAll("\\r", "").replaceAll("\\'", "\\\\\\'");
                            args.append("'" + escapeData + "'");
                        }
                    } else {
                        // A null or empty parameter still takes its place in the argument list, as
                        // `''`.
                        args.append("''");
                    }

                    if (i <= max - 1) {
                        args.append(",");
                    }
                }
                // For example, functionName `cb` with params `home` and `{"x":1}` produces
                // `javascript:$$.EventListener.cb('home',{"x":1})`.
                loadUrlContent = "javascript:$$.EventListener." + functionName + "(" + args.toString() + ")";
            } else {
                loadUrlContent = "javascript: ." + functionName + "()";
            }
            PALog.i(TAG, "callJS:" + loadUrlContent);
            if (wv != null) {
                wv.loadUrl(loadUrlContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            PALog.d(TAG, "CallProtocol 执行H5调用callJSDirectly出现异常，原因" + e.getMessage());
        }
    }

    /**
     * Returns null when the code is empty. Otherwise it returns an object whose code and msg both
     * hold the code; for example, `E1` gives `{"code":"E1","msg":"E1"}`.
     */
    private static JSONObject getErrorObject(String errorCode) {

        JSONObject errorObject = null;
        if (!TextUtils.isEmpty(errorCode)) {
            errorObject = new JSONObject();
            try {
                errorObject.put("code", errorCode);
                errorObject.put("msg", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return errorObject;
    }

    public static void handleLoadResource(String url, DolphinsWebView dolphinsWebView) {

        try {
            PluginBridge.jsCallNative(dolphinsWebView.getBusinessWebPage(), url);
        } catch (Exception e) {
            e.printStackTrace();
            PALog.d(TAG, "CallProtocol 执行H5调用handleLoadResource出现异常，原因" + e.getMessage());
        }
    }

    /**
     * 判断是否为call://协议
     */
    public static boolean isCallProtocol(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("call://");
    }
}
