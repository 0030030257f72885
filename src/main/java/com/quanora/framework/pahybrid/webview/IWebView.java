package com.quanora.framework.pahybrid.webview;

import android.webkit.WebBackForwardList;

import com.quanora.framework.pahybrid.entity.PluginInfo;

/**
 * Describe:外部模块中，实现WebView的接口
 *
 */
public interface IWebView {
    /**
     * WebView加载Url
     *
     * @param url
     */
    void loadUrl(String url);

    /**
     * 调用WebView的goBack方法
     */
    void goBack();

    /**
     * 按步数后退或前进
     *
     * @param back
     */
    void goBackOrForward(int back);

    /**
     * 执行JS方法
     *
     * @param method 方法名
     * @param args   参数
     */
    void callJS(String method, String args);

    /**
     * 执行JS方法
     *
     * @param method
     * @param args
     * @param data pageShow/onShow数据
     */
    void callJS(String method, String args, String data);

    /**
     * webview执行onBack
     *
     * @param startUrl
     * @param data pageShow/onShow数据
     * @param method 方法名
     */
    void onBack(String startUrl, String data, String method);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 初始化
     */
    void initWebView();

    /**
     * 是否销毁过
     */
    boolean isDestroy();

    /**
     * 是否加载过
     */
    boolean isLoad();

    /**
     * 设置加载标志
     *
     * @param isLoad
     */
    void setLoad(boolean isLoad);

    /**
     * 获取插件
     *
     * @param pluginName
     */
    PluginInfo getPluginInfo(String pluginName);

    boolean canGoBackOrForward(int steps);

    WebBackForwardList copyBackForwardList();

    String getUserAgentStringNeedAdd();
}
