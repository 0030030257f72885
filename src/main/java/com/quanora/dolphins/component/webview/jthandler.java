/*
 * Exposed to page JS through `@JavascriptInterface`. getJtSafeKey computes a value with
 * ActFlighting on the UI thread and passes it to the JS function named by the caller. The context
 * and WebView are kept in public fields and used from the posted task.
 */
package com.quanora.dolphins.component.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pingan.sparta.ActFlighting;

/**
 * 供JS调用的本地接口
 */
public class jthandler {
    public Activity mContext;
    public WebView mWebView;

    public jthandler(Activity context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    //JS调用的Android函数
    @JavascriptInterface
    public String JsCallAndroid() {
        return "JS call Andorid";
    }


    /**
     * JavascriptInterface methods are called off the UI thread, so the work and the loadUrl are
     * posted to the activity's UI thread.
     */
    @JavascriptInterface
    public void getJtSafeKey(final String callback) {
        //在UI线程获取结果后回调JS
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If actflighting throws, s stays empty and the callback still runs with `''`.
                String s = "";
                ActFlighting act = new ActFlighting(mContext);
                try {
                    s = act.actflighting();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mWebView.loadUrl("javascript:" + callback + "('" + s + "')");
            }
        });
    }
}
