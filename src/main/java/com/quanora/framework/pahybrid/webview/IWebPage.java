package com.quanora.framework.pahybrid.webview;

import android.app.Activity;

import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.entity.WebPageInfo;

/**
 * Describe:外部模块打开webview页接口
 *
 */
public interface IWebPage {
    /**
     * 获取对应Activity
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 获取webview
     */
    BaseWebView getWebView();

    /**
     * 获取H5插件管理者
     */
    IPluginFactory getPluginFactory();

    /**
     * 获取webpageinfo
     */
    WebPageInfo getWebInfo();

    /**
     * 关闭页面
     */
    void close();

    /**
     * 打开页面
     */
    void openNewPage(PageJumpInfo webJumpInfo);
}
