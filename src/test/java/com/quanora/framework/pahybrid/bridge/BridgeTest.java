/*
 * Sends pahybridkit: URLs through Bridge.jsCallNative to a DataPst plugin attached to a test web
 * view. It checks the JavaScript callback that each action loads into the page and the value kept
 * in the webcache table. It also checks a native-to-JS callback and the plugin's inject string.
 */
package com.quanora.framework.pahybrid.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.component.webview.DolphinsWebView;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.framework.pahybrid.bridge.plugin.impl.DataPstPluginImpl;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.MethodInfo;
import com.quanora.framework.pahybrid.entity.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Percent-encodes the JSON arguments into the call URL, then idles the main looper so replies
     * posted there run. The page's last loaded URL is the reply.
     */
    private String call(DolphinsWebView webView, WebActivity page, String action, String args) throws Exception {
        Bridge.getInstance().jsCallNative(webView, "pahybridkit:DataPst:" + action + ":" + URLEncoder.encode(args, "UTF-8"));
        ShadowLooper.idleMainLooper();
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    /** J42: pahybridkit calls reach the DataPst plugin, which keeps data in memory or in the webcache table and answers the page. */
    @Test
    public void bridgeRunsDataPstActionsAndAnswersThePage() throws Exception {
        WebActivity page = Screens.openPage("index.html");
        DataPstPluginImpl dataPst = new DataPstPluginImpl(page);
        // The plugin info is built by reflection from every public method, inherited ones
        // included; the overridden getPluginInfo returns it only for the plugin's own name, and
        // null for any other.
        final PluginInfo info = new PluginInfo();
        info.setModuleObject(dataPst);
        for (Method m : DataPstPluginImpl.class.getMethods()) {
            MethodInfo method = new MethodInfo();
            method.setName(m.getName());
            method.setParameters(m.getParameterTypes());
            method.setMethod(m);
            info.getMethodInfo().add(method);
        }
        DolphinsWebView webView = new DolphinsWebView(page) {
            @Override
            public PluginInfo getPluginInfo(String pluginRef) {
                return dataPst.getPluginName().equals(pluginRef) ? info : null;
            }
        };

        // The arguments are key, value and callback id; the reply names that id and carries an
        // empty value.
        assertEquals("javascript:$$.platformAdapter.callback('saved',null,'')",
                call(webView, page, "setLocalData", "[\"j42\",\"kept\",\"saved\"]"));
        assertEquals("kept", FinanceDBController.getInstance().getWebCacheDao().getConfig("j42"));
        assertEquals("javascript:$$.platformAdapter.callback('read',null,'kept')", call(webView, page, "getLocalData", "[\"j42\",\"read\"]"));
        // setData holds the value in memory, not in the table; its empty callback id means its
        // reply is not checked.
        call(webView, page, "setData", "[\"j42\",\"held\",\"\"]");
        assertEquals("javascript:$$.platformAdapter.callback('got',null,'held')", call(webView, page, "getData", "[\"j42\",\"got\"]"));
        // An empty list of keys to keep clears the whole local cache.
        assertEquals("javascript:$$.platformAdapter.callback('cleared',null,'')", call(webView, page, "clearAppointData", "[\"[]\",\"cleared\"]"));
        assertEquals(null, FinanceDBController.getInstance().getWebCacheDao().getConfig("j42"));

        Bridge.getInstance().nativeCallJs(webView, 1, "done", new Object[]{1, "a"});
        // nativeCallJs loads into the given web view itself, so its own shadow is read, not the
        // page's.
        assertEquals("javascript:PAHybridKit.invokeCallback(\"done\",true,[1,\"a\"])", shadowOf(webView).getLastLoadedUrl());
        String inject = JsInject.getInjectString(dataPst);
        assertTrue(inject, inject.startsWith("javascript:PAHybridKit.inject(\"DataPst\", [") && inject.contains("\"setLocalData\""));
    }
}
