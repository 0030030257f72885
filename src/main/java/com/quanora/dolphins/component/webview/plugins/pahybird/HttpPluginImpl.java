/*
 * Performs HTTP requests for the web page and reports the results to page callbacks. request
 * builds an HttpActionRequest with headers, optional encryption, and the success and fail callback
 * names stored as request data. It then sends it through HttpConnector with this object as
 * listener. onHttpFinish reads those names back and calls the matching JavaScript function. With
 * flag "1" the body is AES-encrypted and the reply is AES-decrypted with the same shared key.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import android.text.TextUtils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.bridge.plugin.impl.WebViewErrorCode;
import com.quanora.framework.pahybrid.utils.JsonUtils;
import com.quanora.framework.pahybrid.utils.security.AESUtils;
import com.quanora.framework.pahybrid.utils.security.Base64Util;
import com.quanora.framework.pahybrid.utils.security.RSA;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web层发送HTTP的插桩
 */
@Instrumented
public class HttpPluginImpl extends AbsBasePlugin implements HttpSimpleListener {

    /**
     * Log tag, taken from the simple class name.
     */
    private final String TAG = HttpPluginImpl.class.getSimpleName();

    public HttpPluginImpl(IWebPage iWebPage) {
        super(iWebPage);
    }

    @Override
    public String getPluginName() {
        return "HttpPlugin";
    }

    @Override
    public void onHttpFinish(HttpResponse httpResponse) {
        try {
            // The cast assumes a response to a request sent by this class. The request data is the
            // Object array from setData: index 0 holds the success callback and index 1 the fail
            // callback.
            HttpActionResponse actionResponse = (HttpActionResponse) httpResponse;
            PALog.i(TAG, "onHttpFinish " + actionResponse);
            Object[] object = (Object[]) actionResponse.getHttpRequest().getData();
            BaseWebView baseWebView = mWebPage.getWebView();
            // Without a web view there is nowhere to deliver the result, so it is dropped after
            // logging.
            if (baseWebView == null) {
                PALog.e(TAG, "onHttpFinish baseWebView == null " + actionResponse);
                return;
            }
            // State code 0 counts as success. Any other code calls the fail callback with a null
            // payload and the code mapped through WebViewErrorCode.
            if (httpResponse.getStateCode() == 0) {
                PALog.i(TAG, "onHttpFinish success ");
                String backcall = object[0] + "";
                String responseData = actionResponse.getResponseData() + "";
                // Decrypts only when the request carried the text/plain Content-Type, which
                // request sets exactly when flag is "1"; JSON replies pass through as text.
                if ("text/plain; charset=UTF-8".equals(httpResponse.getHttpRequest().getHeaderMap().get("Content-Type").toString())) {
                    responseData = AESUtils.decrypt(responseData, AESUtils.Public_AesKey);
                    PALog.i(TAG, responseData);
                }
                baseWebView.callJS(backcall, responseData);
            } else {
                PALog.i(TAG, "onHttpFinish fail ");
                String backfail = object[1] + "";
                baseWebView.callJS(backfail, null, WebViewErrorCode.getWebViewCode(httpResponse.getStateCode()));
            }
        } catch (Exception e) {
            PALog.i(TAG, "onHttpFinish " + e.getMessage());
            // Any exception in the normal path, such as a bad cast, a missing header or a decrypt
            // error, is reported to the page through the fail callback. A second failure is only
            // logged.
            try {
                Object[] object = (Object[]) httpResponse.getHttpRequest().getData();
                BaseWebView baseWebView = mWebPage.getWebView();
                if (baseWebView != null) {
                    baseWebView.callJS(object[1] + "", null, WebViewErrorCode.getWebViewCode(httpResponse.getStateCode()));
                }
            } catch (Exception ex) {
                PALog.i(TAG, "onHttpFinish " + ex.getMessage());
            }
        }
    }

    /**
     * @param url      url
     * @param flag     加密标志位
     * @param type     请求类型Get or Post
     * @param header   请求头JSON
     * @param data
     * @param success
     * @param fail
     */
    public void request(String url, String flag, String type, String header, String data, String success, String fail) {
        String escapedData = data;
        PALog.i(TAG, "request url:" + url + " type:" + type + " data:" + data + " success:" + success);
        // 加密前将 "+" 转义
        if (data.contains("+")) {
            escapedData = data.replace("+", "%2B");
        }
        // Appends the token parameter with "&" when a "?" appears after the first character,
        // otherwise with "?". For example, "api/list?p=1" becomes "api/list?p=1&token=…", and
        // "api/list" becomes "api/list?token=…".
        if (url.indexOf("?") > 0) {
            url += "&token=" + DolphinsUrl.baseUrl;
        } else {
            url += "?token=" + DolphinsUrl.baseUrl;
        }
        // The method name is upper-cased, and an empty type defaults to GET.
        if (!TextUtils.isEmpty(type)) {
            type = type.toUpperCase();
        } else {
            type = "GET";
        }
        HttpActionRequest httpActionRequest = new HttpActionRequest(url, type);
        HashMap<String, Object> headerMap = new HashMap<String, Object>();
        try {
            // Copies each key of the header JSON into the header map as a string. If the JSON is
            // malformed, the error is logged and the map keeps only what was copied before the
            // failure.
            if (!TextUtils.isEmpty(header)) {
                JSONObject jsonObject = JSONObjectInstrumentation.init(header);
                int length = jsonObject.length();
                Iterator<String> keys = jsonObject.keys();
                for (int i = 0; i < length && keys.hasNext(); i++) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    headerMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Content-Type is set after the page headers, so it replaces any Content-Type the page
        // sent. It is text/plain for flag "1" and JSON otherwise, and onHttpFinish relies on it to
        // decide on decryption.
        if ("1".equals(flag)) {
            headerMap.put("Content-Type", "text/plain; charset=UTF-8");
        } else {
            headerMap.put("Content-Type", "application/json; charset=UTF-8");
        }
        httpActionRequest.setHeaderMap(headerMap);
        if ("1".equals(flag)) {
            try {
                // Non-empty data is encrypted in three steps. The shared AES key is Base64-encoded
                // and then RSA-encoded. The escaped data is AES-encrypted with that key.
                // JsonUtils.getParams then combines both into the body.
                if (!data.isEmpty()) {
                    String aes = AESUtils.Public_AesKey;
                    try {
                        String ebase64 = Base64Util.Base64Encode(aes);
                        String encode = RSA.RSAEncodeSection(ebase64);
                        String enc = AESUtils.encrypt(escapedData, aes);
                        data = JsonUtils.getParams(encode, enc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        httpActionRequest.setParamData(data);

        // Stores success first and fail second, matching the indexes onHttpFinish reads.
        httpActionRequest.setData(success, fail);
        httpActionRequest.setHttpListener(this);
        httpActionRequest.setResultType(100);
        // Read and connect timeouts are both 30 seconds.
        httpActionRequest.setReadTimeOut(30000L);
        httpActionRequest.setConnectTimeOut(30000L);
        HttpConnector.sendHttpRequest(httpActionRequest);

    }


    /**
     * Entry point from page JSON; the fail callback name comes from the "error" field.
     */
    public void request(JSONObject jsonObj) {
        request(jsonObj.optString("url"), jsonObj.optString("flag"), jsonObj.optString("type"), jsonObj.optString("header"),
                jsonObj.optString("data"), jsonObj.optString("success"), jsonObj.optString("error"));
    }

}
