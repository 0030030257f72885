/*
 * Header plugin that lets the page set or toggle the native title bar of the hosting
 * BaseWebActivity. setHeader passes the page's nine header fields to onHeader, except on
 * DolphinsMainActivity, where it only logs an error. statusBarSwitch hides or shows the header
 * from a single flag.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import com.quanora.dolphins.base.BaseWebActivity;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.json.JSONObject;

public class Header extends AbsBasePlugin {
    private static final String TAG = Header.class.getSimpleName();

    public Header(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Casts the host to BaseWebActivity and throws ClassCastException for any other host type.
     */
    private BaseWebActivity getHeader() {
        return (BaseWebActivity) mWebPage.getActivity();
    }

    @Override
    public String getPluginName() {
        return "Header";
    }

    /**
     *
     * @param json
     * {"title":"","isBack":"","leftText":"","leftIcon":"","leftCallback":"","rightText":"","rightIcon":"","rightCallback":"","data":""}
     */
    public void setHeader(JSONObject json) {
        // The main activity is checked before the cast, so setHeader never casts it.
        if (mWebPage.getActivity() instanceof DolphinsMainActivity) {
            PALog.e(TAG, "首页不需要设置Header");
        } else {
            BaseWebActivity activity = getHeader();
            // isBack goes through Boolean.valueOf, which is true only for "true" in any letter
            // case; "", "1" and "yes" all give false.
            activity.onHeader(json.optString("title"), Boolean.valueOf(json.optString("isBack")), json.optString("leftText"), json.optString("leftIcon"), json.optString("leftCallback"), json.optString("rightText"), json.optString("rightIcon"), json.optString("rightCallback"), json.optString("data"));
        }
    }

    /**
     * 控制是否显示标题
     * @param json
     */
    public void statusBarSwitch(JSONObject json) {
        try {
            // Only "N" or "n" hides the header; any other value, including a missing "show", shows
            // it. The catch also covers a host that is not a BaseWebActivity.
            if ("N".equalsIgnoreCase(json.optString("show"))) {
                getHeader().hideHeader();
            } else {
                getHeader().showHeader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
