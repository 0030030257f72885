/*
 * Concrete common plugin registered under the name "Common". Each overridden method, from device
 * info and dialogs to logging, loading state and event tracking, has an empty body. A page can
 * therefore call any of them and the call returns without any native effect and without invoking a
 * callback.
 */
package com.quanora.framework.pahybrid.bridge.plugin.impl;

import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsCommonPlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 提供一些公用方法
 */
public class CommonPluginImpl extends AbsCommonPlugin {
    public CommonPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        // JsInject uses this as the module name in the inject script, so the page reaches these
        // methods under "Common".
        return "Common";
    }

    @Override
    public void getDeviceInfo(String callback) {
    }

    @Override
    public void tip(String msgTip) {
        //TODO show message tip
    }

    @Override
    public void alert(String title, String msg, String btnTip, String callback) {
        //TODO alert message
    }

    @Override
    public void confirm(String title, String msg, String okTxt, String cancelTxt, String okCallback, String cancelCallback) {
        //TODO confirm
    }

    @Override
    public void log(String logMsg) {
    }

    @Override
    public void loadingBegin() {
    }

    @Override
    public void loadingBegin(String msg) {

    }

    @Override
    public void loadingFinish() {
        //TODO finish the  loading state.
    }

    @Override
    public void TDOnEvent(String eventId, String lable, String argsObj) {
        //TODO analytics
    }
}
