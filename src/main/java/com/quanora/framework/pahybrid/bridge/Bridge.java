/*
 * Routes calls between page JavaScript and native plugins through one shared instance.
 * jsCallNative decodes a URL into a protocol, a plugin name, a function name and parameters, and
 * drops the URL unless the protocol matches JsInject.PROTOCOL. callNative then gets the plugin's
 * module object from the web view's PluginInfo, finds a Method that matches the arguments' runtime
 * classes, and invokes it by reflection. nativeCallJs goes the other way: it encodes a module, a
 * method and arguments into script and loads it in a WebView.
 */
package com.quanora.framework.pahybrid.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.PluginInfo;
import com.quanora.framework.pahybrid.utils.ParamDecoder;
import com.quanora.framework.pahybrid.utils.ParamEncoder;
import com.quanora.framework.pahybrid.webview.BaseWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class Bridge {
    private static final String TAG = Bridge.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance hands back this one object with no further
     * setup.
     */
    private static Bridge ourInstance = new Bridge();

    private Bridge() {
    }

    public static synchronized Bridge getInstance() {
        return ourInstance;
    }

    /**
     * 调用本地方法
     *
     * @param webViewWrapper
     * @param moduleName
     * @param functionName
     * @param parameters
     */
    private void callNative(BaseWebView webViewWrapper, String moduleName, String functionName, Object[] parameters) {
        PluginInfo pluginInfo = webViewWrapper.getPluginInfo(moduleName);
        // An unknown plugin name, a missing module object or no matching method each end the call
        // silently, with nothing reported to the page.
        if (null == pluginInfo) return;
        //解析类
        Object moudleObj = pluginInfo.getModuleObject();
        if (null == moudleObj) {
            return;
        }

        //获取插件的方法
        Method method = pluginInfo.getMethod(functionName, getClassArray(parameters));
        if (null == method) {
            return;
        }
        try {//调用插件的方法
            // Reflection errors are only printed and never passed on, including exceptions thrown
            // inside the plugin method. The method's return value is discarded.
            method.invoke(moudleObj, parameters);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lookup signature from the arguments' runtime classes, not from declared types.
     * For example, {"a", 1} gives {String.class, Integer.class}, and an empty array gives an empty
     * signature.
     */
    Class[] getClassArray(Object[] parameters) {
        Class[] classes = new Class[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Class itemObj = parameters[i].getClass();
            classes[i] = itemObj;
        }
        return classes;
    }

    public void jsCallNative(BaseWebView webViewWraper, String url) {
        Map<String, String> webParamMap = null;
        // Defaults to a zero-length array, so a URL without parameters still reaches callNative
        // and looks up a no-argument method.
        Object[] paramObject = new Object[]{};
        PALog.d(TAG, "URL " + url);
        webParamMap = ParamDecoder.decodeUrl(url);

        //解析协议名,看是否支持
        String protocolType = webParamMap.get(ParamDecoder.PROTOCOL_TYPE);
        // The constant is the receiver, so a URL with no protocol entry gives null here and is
        // rejected instead of throwing.
        if (!JsInject.PROTOCOL.equals(protocolType)) {
            PALog.d(TAG, "This protocol is not support.---->" + protocolType);
            return;
        }

        //解析参数
        String parameters = webParamMap.get(ParamDecoder.PARAMETERS);
        if (!TextUtils.isEmpty(parameters)) {
            paramObject = ParamDecoder.parametersDecode(parameters);
        }

        //调用本地方法
        callNative(webViewWraper, webParamMap.get(ParamDecoder.PLUGIN_NAME), webParamMap.get(ParamDecoder.FUNCTION_NAME), paramObject);
    }

    public void nativeCallJs(WebView webView, int moduleName, String methodName, Object[] parameters) {
        String javascript;
        if (null == webView) return;
        //生成要执行的js
        javascript = ParamEncoder.encodeJs(moduleName, methodName, parameters);
        // Nothing is loaded when encodeJs yields null or an empty string.
        if (!TextUtils.isEmpty(javascript)) {
            webView.loadUrl(javascript);
        }
    }

}
