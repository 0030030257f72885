package com.quanora.framework.pahybrid.bridge.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 数据操作插件
 */
public abstract class AbsDataPstPlugin extends AbsBasePlugin {
    public AbsDataPstPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * 根据名字获取app数据
     *
     * @param key
     * @param onCallback
     */
    @JavascriptInterface
    public abstract void getData(String key, String onCallback);

    /**
     * 设置app数据
     *
     * @param key
     * @param value
     * @param onCallback
     */
    @JavascriptInterface
    public abstract void setData(String key, String value, String onCallback);

    @JavascriptInterface
    public abstract void removeData(String key,String onCallback);

    @JavascriptInterface
    public abstract void clearData(String onCallback);

    @JavascriptInterface
    public abstract void clearAppointData(String data, String callback);

    /**
     * 根据名字获取本地缓存数据
     *
     * @param key
     * @param onCallback
     */
    @JavascriptInterface
    public abstract void getLocalData(String key, String onCallback);

    /**
     * 设置本地缓存数据
     *
     * @param key
     * @param value
     * @param onCallback
     */
    @JavascriptInterface
    public abstract void setLocalData(String key, String value, String onCallback);

    /**
     * 删除指定本地数据
     *
     * @param key
     * @param callback
     */
    @JavascriptInterface
    public abstract void removeLocalData(String key,String callback);

    /**
     * 清除所有本地数据
     *
     * @param callback
     */
    @JavascriptInterface
    public abstract void clearLocalData(String callback);
}
