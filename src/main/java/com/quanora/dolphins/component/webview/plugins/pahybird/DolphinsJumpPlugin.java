/*
 * Jump plugin named "BusinessJump" that unpacks page JSON into the string arguments of the
 * inherited navigation methods. It also adds a module jump built on PageJumpInfo and
 * WebJumpHelper. Missing fields reach the parent as empty strings because optString is used
 * throughout.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import com.quanora.framework.pahybrid.bridge.plugin.impl.JumpPluginImpl;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;

import org.json.JSONObject;

/**
 * Target:项目特定跳转Innovate方法
 */
public class DolphinsJumpPlugin extends JumpPluginImpl {

    public DolphinsJumpPlugin(IWebPage iWebPage) {
        super(iWebPage);
    }

    @Override
    public String getPluginName() {
        return "BusinessJump";
    }

    /**
     * The page JSON fields mid, url, title, data and callback become the parent's positional
     * arguments.
     */
    public void forwardInCurPage(JSONObject json) {
        forwardInCurPage(json.optString("mid"), json.optString("url"), json.optString("title"), json.optString("data"), json.optString("callback"));
    }

    public void forwardToNewPage(JSONObject json) {
        forwardToNewPage(json.optString("mid"), json.optString("url"), json.optString("title"), json.optString("data"), json.optString("callback"));
    }

    /**
     * Same unpacking for back, which takes no title.
     */
    public void back(JSONObject json) {
        back(json.optString("mid"), json.optString("url"), json.optString("data"), json.optString("callback"));
    }

    /**
     * 本地模块跳转
     *
     * @param json；moduleName,url:Web跳转的Location;callBack：返回时执行的js函数
     */
    public void forwardModule(final JSONObject json) {
        // The return callback is read from "callBack", not "callback" as in the other methods. It
        // is stored on the jump info, and forwardModule is passed null as its third argument.
        PageJumpInfo info = new PageJumpInfo(json.optString("moduleName"), json.optString("url"), true);
        info.setOnBackCallback(json.optString("callBack"));
        WebJumpHelper.forwardModule(mWebPage, info, null);
    }
}
