/*
 * Handles `pahybridkit` prompt URLs. handleLoadResource decodes URLs whose scheme is not a
 * standard one. A `domEvent` call to `onPAHybridKitJSReady` makes addPlugins inject each
 * registered plugin's JS and then trigger `deviceReady`. Every other pahybridkit call goes to
 * PluginBridge. Exceptions are logged, not thrown.
 */
package com.quanora.dolphins.component.webview;

import android.text.TextUtils;

import com.quanora.dolphins.component.webview.plugins.PluginBridge;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.JsInject;
import com.quanora.framework.pahybrid.utils.ParamDecoder;
import com.quanora.framework.pahybrid.utils.UrlParse;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.Iterator;
import java.util.Map;

public class PAHybridKitProtocol {

    private static String TAG = "PAHybridKitProtocol";

    public static void addPlugins(IWebPage webpage, BaseWebView dolphinsWebView) {
        try {
            //添加插件
            Map<String, Class> plugins = webpage.getPluginFactory().getPluginClasses();
            Iterator<String> pluginIterator = plugins.keySet().iterator();
            // Each plugin namespace gets one loadUrl of the script JsInject builds for its class,
            // in the map's iteration order. `deviceReady` fires once after the loop, even when
            // there are no plugins.
            while (pluginIterator.hasNext()) {
                String namespace = pluginIterator.next();

                String injectString = JsInject.getInjectString(plugins.get(namespace), namespace);
                dolphinsWebView.loadUrl(injectString);

            }
            //绑定标记
            dolphinsWebView.loadUrl("javascript:" + "PAHybridKit.domEvent.trigger(\"deviceReady\");");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.d(TAG, "PAHybridKitProtocol 执行H5调用addPlugins出现异常，原因" + e.getMessage());
        }
    }

    /**
     * 业务WebView请求处理
     */
    public static void handleLoadResource(String url, DolphinsWebView dolphinsWebView) {

        try {

            // URLs with a standard protocol, as judged by UrlParse, are ignored here.
            boolean isStandardUrl = UrlParse.isStandardProtocol(UrlParse.getProtocol(url));

            if (!isStandardUrl) {
                Map<String, String> m = ParamDecoder.decodeUrl(url);
                String protocol = m.get(ParamDecoder.PROTOCOL_TYPE);
                // isCustomProtocol only checked the prefix; here the decoded protocol must equal
                // `pahybridkit` exactly.
                if (!"pahybridkit".equals(protocol)) {
                    PALog.d(TAG, "This protocol is not support.---->" + protocol);
                } else {
                    // This readiness handshake injects the plugins instead of invoking a plugin
                    // method.
                    if ("event.domEvent".equals(m.get(ParamDecoder.PLUGIN_NAME))
                            && "onPAHybridKitJSReady".equals(m.get(ParamDecoder.FUNCTION_NAME))) {
                        //在addPlugins方法里绑定标记
                        addPlugins(dolphinsWebView.getBusinessWebPage(), dolphinsWebView);
                    } else {
                        //执行插件
                        PluginBridge.jsCallNative(dolphinsWebView.getBusinessWebPage(), url);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.d(TAG, "PAHybridKitProtocol 执行H5调用handleLoadResource出现异常，原因" + e.getMessage());
        }

    }

    /**
     * 判断是否为pahybridkit协议
     */
    public static boolean isCustomProtocol(String url) {

        // The prefix match is case-sensitive.
        return !TextUtils.isEmpty(url) && url.startsWith("pahybridkit");
    }
}
