/*
 * A BaseWebView bound to an IWebPage. It supplies DolphinsWebChromeClient and DolphinsWebClient
 * through the base class's factory hooks. It also posts JS callbacks to the UI thread through
 * CallProtocol. callJS and onBack do nothing once the view is destroyed or when the page has no
 * activity. destroy drops the page references, blanks the page and detaches both clients.
 */
package com.quanora.dolphins.component.webview;

import android.util.AttributeSet;

import com.quanora.framework.pahybrid.entity.PluginInfo;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.client.BaseWebChromeClient;
import com.quanora.framework.pahybrid.webview.client.BaseWebViewClient;

public class DolphinsWebView extends BaseWebView {

    private IWebPage businessWebPage;

    public DolphinsWebView(IWebPage webPage) {
        this(webPage, null);
        // Only this constructor assigns businessWebPage. With the two-argument constructor,
        // getBusinessWebPage returns null.
        this.businessWebPage = webPage;
    }

    public DolphinsWebView(IWebPage webPage, AttributeSet attrs) {
        super(webPage, attrs);
    }

    @Override
    protected BaseWebChromeClient initWebChromeViewClient() {
        // 设置Chrome客户端
        return new DolphinsWebChromeClient(this);
    }

    /**
     * Assigned only in initWebViewClient, so setOnPageFinishedListener works only after that hook
     * has run.
     */
    protected DolphinsWebClient DolphinsWebClient;

    public void setOnPageFinishedListener(BaseWebViewClient.OnPageFinishedListener onPageFinishedListener) {
        DolphinsWebClient.setOnPageFinishedListener(onPageFinishedListener);
    }

    @Override
    protected BaseWebViewClient initWebViewClient() {
        // 设置Web客户端
        DolphinsWebClient = new DolphinsWebClient(this);
        return DolphinsWebClient;
    }

    @Override
    public PluginInfo getPluginInfo(String pluginRef) {
        // 插件管理
        return null;
    }


    @Override
    public void callJS(final String callbackId, final String data) {

        // WebView methods must run on the UI thread, so the load is posted through the page's
        // activity instead of being run on the caller's thread.
        if (!isDestroy() && businessWebPage.getActivity() != null) {
            businessWebPage.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallProtocol.callJS(callbackId, data, DolphinsWebView.this);
                }
            });
        }
    }

    @Override
    public void callJS(final String callbackId, final String data, final String errorCode) {

        if (!isDestroy() && businessWebPage.getActivity() != null) {
            businessWebPage.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallProtocol.callJS(callbackId, data, errorCode, DolphinsWebView.this);
                }
            });
        }
    }

    /**
     * 处理事件后回调H5方法，在UI线程中调用 $$.EventListener.xxxx(referer, data)
     *
     * @param referer: 事件来源
     * @param data:    h5参数
     * @param cb:      H5的回调函数名
     */
    @Override
    public void onBack(final String referer, final String data, final String cb) {

        if (!isDestroy() && businessWebPage.getActivity() != null) {

            businessWebPage.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // cb becomes the function name under `$$.EventListener`, called with referer
                    // and then data as its arguments.
                    CallProtocol.callJSDirectly(cb, DolphinsWebView.this, referer, data);
                }
            });
        }
    }

    public IWebPage getBusinessWebPage() {

        return businessWebPage;
    }

    @Override
    public void destroy() {

        // The page references are cleared and `about:blank` is loaded before both clients are
        // removed, so later page events no longer reach the Dolphins clients. super.destroy runs
        // last.
        this.businessWebPage = null;
        this.webPage = null;
        loadUrl("about:blank");
        freeMemory();
        setWebChromeClient(null);
        setWebViewClient(null);
        super.destroy();

    }
}
