/*
 * Lets the web page switch the main screen's tab by posting a TabEvent with the page's "type"
 * value on the default EventBus. The switch itself is done by whichever code subscribes to
 * TabEvent. No JavaScript callback is sent.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.model.envent.TabEvent;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Home 插件
 *
 */
public class Home extends AbsBasePlugin {

    public Home(IWebPage webPage) {
        super(webPage);
    }

    private static final String TAG = Home.class.getSimpleName();

    @Override
    public String getPluginName() {
        return "Home";
    }

    private BaseActivity getActivity() {
        return ((BaseActivity) mWebPage.getActivity());
    }

    /**
     * 切换tab
     */
    public void selecteTAB(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // A missing "type" is passed on as "", and any error is only logged as a warning.
            String type = param.optString("type");
            EventBus.getDefault().post(new TabEvent(type));
        } catch (Exception e) {
            DolphinsLogger.logWarnTagged(TAG, "selecteTAB异常，原因" + e.getMessage());
        }
    }
}
