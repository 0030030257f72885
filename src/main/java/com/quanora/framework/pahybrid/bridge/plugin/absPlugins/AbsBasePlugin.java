/*
 * Base for plugins; it keeps the IWebPage given at construction in mWebPage, so subclasses can
 * reach the page and its web view.
 */
package com.quanora.framework.pahybrid.bridge.plugin.absPlugins;

import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 通用型基类插件，不绑定业务
 */
public abstract class AbsBasePlugin implements IPlugin{

    protected IWebPage mWebPage;

    public AbsBasePlugin(IWebPage webPage) {
        this.mWebPage = webPage;
    }

}
