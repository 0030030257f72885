/*
 * Turns page navigation requests into a PageJumpInfo and hands it to WebJumpHelper. The shorter
 * public overloads fill in omitted arguments with empty strings and end in the full four- or
 * five-argument forms. Those forms use the current page's WebInfo mid when no mid is given.
 * forwardInCurPage and forwardToNewPage differ only in the openWithNewPage flag. back also caches
 * the URL WebManager reports as showing, together with the extra data, before it calls
 * WebJumpHelper.back.
 */
package com.quanora.framework.pahybrid.bridge.plugin.impl;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsJumpPlugin;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

public class JumpPluginImpl extends AbsJumpPlugin {
    /**
     * Value used for every argument an overload leaves out.
     */
    protected static final String EMPTY = "";

    public JumpPluginImpl(IWebPage paHybirdWeb) {
        super(paHybirdWeb);
    }

    /**
     * back("m1") expands to back("m1", "", "", "").
     */
    public void back(String mid) {
        back(mid, EMPTY);
    }

    /**
     * The second argument becomes the extra JSON, not the action name: back(mid, json) ends as
     * back(mid, "", json, "").
     */
    public void back(String mid, String josnData) {
        back(mid, EMPTY, josnData);
    }

    public void back(String mid, String actionName, String josnData) {
        back(mid, actionName, josnData, EMPTY);
    }

    @Override
    public void back(String mid, String actionName, String extrajsonstr, String callBakcMethod) {
        // 如果有值传mid入参，应该以入参优先
        if (TextUtils.isEmpty(mid) && mWebPage != null && mWebPage.getWebInfo() != null) {
            mid = mWebPage.getWebInfo().getMid();
        }
        PageJumpInfo pageJumpInfo = new PageJumpInfo(mid, actionName);
        pageJumpInfo.setOnBackCallback(callBakcMethod);
        pageJumpInfo.setExtraData(extrajsonstr);

        // The caching happens before WebJumpHelper.back is called.
        WebJumpHelper.cacheReferAndData(WebManager.getInstance().getShowingUrl(), extrajsonstr);

        PALog.d("back", "返回的mid=" + mid + "     " + "返回的相对URL：" + actionName);
        WebJumpHelper.back(pageJumpInfo);
    }

    public void forwardInCurPage(String actionName) {
        forwardInCurPage(actionName, "");
    }

    public void forwardInCurPage(String actionName, String title) {
        // Passes an empty mid, which the full form then replaces with the page's own mid when one
        // is available.
        forwardInCurPage("", actionName, title);
    }

    public void forwardInCurPage(String mid, String actionName, String title) {
        forwardInCurPage(mid, actionName, title, "");
    }

    public void forwardInCurPage(String mid, String actionName, String title, String extrajsonstr) {
        forwardInCurPage(mid, actionName, title, extrajsonstr, "");
    }

    @Override
    public void forwardInCurPage(String mid, String actionName, String title, String extrajsonstr, String callBakcMethod) {
        // 如果有值传mid入参，应该以入参优先
        if (TextUtils.isEmpty(mid) && mWebPage != null && mWebPage.getWebInfo() != null) {
            mid = mWebPage.getWebInfo().getMid();
        }
        PageJumpInfo pageJumpInfo = new PageJumpInfo(mid, actionName);
        pageJumpInfo.setTitle(title);
        pageJumpInfo.setOnBackCallback(callBakcMethod);
        pageJumpInfo.setExtraData(extrajsonstr);
        // false keeps the target in the current page; forwardToNewPage sets true and is otherwise
        // identical.
        pageJumpInfo.setOpenWithNewPage(false);
        WebJumpHelper.forward(mWebPage, pageJumpInfo);
    }

    @Override
    public void forwardToNewPage(String mid, String actionName, String title, String extrajsonstr, String callBakcMethod) {
        // 如果有值传mid入参，应该以入参优先
        if (TextUtils.isEmpty(mid) && mWebPage != null && mWebPage.getWebInfo() != null) {
            mid = mWebPage.getWebInfo().getMid();
        }
        PageJumpInfo pageJumpInfo = new PageJumpInfo(mid, actionName);
        pageJumpInfo.setTitle(title);
        pageJumpInfo.setOnBackCallback(callBakcMethod);
        pageJumpInfo.setExtraData(extrajsonstr);
        pageJumpInfo.setOpenWithNewPage(true);
        WebJumpHelper.forward(mWebPage, pageJumpInfo);
    }

    @Override
    public String getPluginName() {
        return "Jump";
    }

}
