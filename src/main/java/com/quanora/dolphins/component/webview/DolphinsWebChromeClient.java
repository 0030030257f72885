package com.quanora.dolphins.component.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.webview.client.BaseWebChromeClient;

/**
 * @Description: 设置Chrome客户端<br>
 */

public class DolphinsWebChromeClient extends BaseWebChromeClient {

    private static final String TAG = "DolphinsWebChromeClient";

    private DolphinsWebView dolphinsWebView;

    public DolphinsWebChromeClient(DolphinsWebView xwebview) {
        this.dolphinsWebView = xwebview;
    }

    /**
     * @Description: 接收h5调用(prompt以后的方法各业务自定义使用)<br>
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        PALog.i(TAG, "h5调用native的onJsPrompt方法， 传入的url是:" + url + " 传入的message是:" + message);

        // The default value is checked before the message, so a prompt that matches both schemes
        // is handled only as pahybridkit.
        if (PAHybridKitProtocol.isCustomProtocol(defaultValue)) {
            // 标准协议处理
            PAHybridKitProtocol.handleLoadResource(defaultValue, dolphinsWebView);
            // Confirming with no value completes the prompt, so the page's `prompt()` call
            // returns.
            result.confirm();
            return true;
        } else if (CallProtocol.isCallProtocol(message)) {
            // 自定义协议处理
            CallProtocol.handleLoadResource(message, dolphinsWebView);
            result.confirm();
            return true;
        } else {
            // 正常逻辑
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
