package com.quanora.framework.pahybrid.bridge.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 公用方法插件
 */
public abstract class AbsCommonPlugin extends AbsBasePlugin {
    public AbsCommonPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * 获取设备信息
     *
     * @param callback
     */
    @JavascriptInterface
    public abstract void getDeviceInfo(String callback);

    /**
     * 提示
     *
     * @param msgTip
     */
    @JavascriptInterface
    public abstract void tip(String msgTip);

    /**
     * 提示
     *
     * @param msgTitle
     * @param msg
     * @param btnTip
     * @param callback
     */
    @JavascriptInterface
    public abstract void alert(String msgTitle, String msg, String btnTip, String callback);

    /**
     * 确认
     *
     * @param msgTitle
     * @param msg
     * @param okTxt
     * @param cancelTxt
     * @param okCallback
     * @param cancelCallback
     */
    @JavascriptInterface
    public abstract void confirm(String msgTitle, String msg, String okTxt, String cancelTxt, String okCallback, String cancelCallback);

    /**
     * 发送日志
     *
     * @param logMsg
     */
    @JavascriptInterface
    public abstract void log(String logMsg);


    /**
     * 开始loading
     */
    public abstract void loadingBegin();

    /**
     * 开始loading
     */
    public abstract void loadingBegin(String msg);

    /**
     * 停止loading
     */
    @JavascriptInterface
    public abstract void loadingFinish();

    /**
     * 统计事件
     *
     * @param eventId
     * @param eventlabel
     * @param jsonStr
     */
    @JavascriptInterface
    public abstract void TDOnEvent(String eventId, String eventlabel, String jsonStr);
}
