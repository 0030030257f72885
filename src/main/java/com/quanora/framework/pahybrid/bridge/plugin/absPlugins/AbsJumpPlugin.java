/*
 * Declares the navigation calls a page can make: move forward within the current page, open a new
 * page, or go back. Each call carries a mid, an action name, extra info and a callback method
 * name. The JavascriptInterface annotation marks these methods for WebView JavaScript access.
 */
package com.quanora.framework.pahybrid.bridge.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 页面跳转插件
 */

public abstract class AbsJumpPlugin extends AbsBasePlugin{
    public AbsJumpPlugin(IWebPage webPage) {
        super(webPage);
    }

    @JavascriptInterface
    public abstract void forwardInCurPage(String mid, String actionName, String title, String extraInfo, String callBakcMethod);


    @JavascriptInterface
    public abstract void back(String mid, String actionName, String extraInfo, String callBakcMethod);

    @JavascriptInterface
    public abstract void forwardToNewPage(String mid, String actionName, String title, String extraInfo, String callBakcMethod);

}
