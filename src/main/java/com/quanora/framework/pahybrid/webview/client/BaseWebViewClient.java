/*
 * Handles WebView callbacks. It can pass each loaded resource to ModulesScaner. When a page
 * finishes, it notifies an optional listener, turns automatic image loading back on and stores the
 * finished URL on the top page if that page owns the view.
 */
package com.quanora.framework.pahybrid.webview.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

/**
 * webview 的回调处理
 */
public class BaseWebViewClient extends WebViewClient {
    /**
     * BaseWebView.loadUrl compares against this address and leaves it out of the jump history.
     */
    public static final String NO_WIFI_HTML = "file:///android_asset/noWifi.html";
    protected final String TAG = this.getClass().getSimpleName();
    protected BaseWebView baseWebView;
    private OnPageFinishedListener mOnPageFinishedListener;

    public BaseWebViewClient(BaseWebView baseWebView) {
        this.baseWebView = baseWebView;
    }

    /**
     * Updates the showing URL only for the page at the top of WebManager; pages in the background
     * keep their previous value.
     */
    private void updateCurShowingUrl(WebView webView, String url) {
        IWebPage topPage = WebManager.getInstance().getTopWebPage();
        boolean bCurPage = false;
        if(topPage!=null && topPage.getWebView()==webView){
            bCurPage = true;
        }

        if(bCurPage){
            topPage.getWebInfo().setUrlShowing(url);
        }
    }

    @Override
    public void onLoadResource(WebView webView, final String url) {
        PALog.d("BaseWebViewClient", "URL---->" + url);
        super.onLoadResource(webView, url);

        // The MD5 check runs only when the config value is "true", in any letter case.
        String strCheckMd5 = PAConfig.getConfig("isCheckFileMD5");
        if ("true".equalsIgnoreCase(strCheckMd5)) {
            ModulesScaner.getInstance().onLoadResource(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mOnPageFinishedListener != null) {
            mOnPageFinishedListener.onPageFinished(view, url);
        }
        // Restores image loading that BaseWebView turns off below API 19.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        updateCurShowingUrl(view,url);
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        mOnPageFinishedListener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished(WebView view, String url);
    }
}
