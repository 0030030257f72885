/*
 * Routes calls from web page script to native plugins. jsCallNative parses a command string into
 * protocol, plugin name, function name and arguments, and turns the arguments into a JSONObject.
 * It then hands them to callNative, which looks the plugin class up through PluginClassManager and
 * invokes the named function on a new instance built with the page. Failures inside jsCallNative
 * are logged rather than thrown back to the page.
 */
package com.quanora.dolphins.component.webview.plugins;

import android.text.TextUtils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.refect.Reflect;
import com.quanora.framework.pahybrid.refect.ReflectException;
import com.quanora.framework.pahybrid.utils.ParamDecoder;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PluginBridge {
    private static final String TAG = PluginBridge.class.getSimpleName();

    /**
     * 开始和Native接口
     * @param pluginName 插件名称
     * @param functionName 插件调用方法名称
     * @param params 参数
     * @throws ReflectException
     */
    public static void callNative(IWebPage parent, String pluginName, String functionName, JSONObject params) throws ReflectException {
        Class clazz=getClass(pluginName);
        if(clazz==null){
            PALog.e(TAG,"JS调用Native插件"+pluginName+"不存在");
        }else{
            Reflect.on(clazz).create(parent).call(functionName, params);
        }
    }
    /**
     * 通过name获取 class
     */
    public static Class getClass(String pluginName){
        return PluginClassManager.getClassName(pluginName);
    }
    /**
     * js调用native功能
     */
    public static void jsCallNative(IWebPage parent, String command) {
        // These are declared outside the try so the catch blocks can name them in their logs. They
        // stay null if parsing fails before they are set.
        String pluginName = null;
        String functionName = null;
        try {
            Map<String, String> params = ParamDecoder.urlParser(command);
            String protocol = params.get(ParamDecoder.PROTOCOL_TYPE);
            if (!"call://".equals(protocol)) {
                PALog.e(TAG, "JS调用Native 使用的不支持的协议：" + protocol);
                return;
            }
            pluginName = params.get(ParamDecoder.PLUGIN_NAME);
            functionName = params.get(ParamDecoder.FUNCTION_NAME);
            String args = params.get(ParamDecoder.PARAMETERS);
            JSONObject argsJson;
            // Missing, empty or literal "{}" arguments skip JSON parsing and yield an empty
            // object. For example, "{\"a\":1}" goes to the parser and "{}" does not.
            if (TextUtils.isEmpty(args) || "{}".equals(args)) {
                argsJson = new JSONObject();
            } else {
                argsJson = JSONObjectInstrumentation.init(args);
            }
            callNative(parent,pluginName, functionName, argsJson);
        } catch (JSONException e) {
            PALog.e(TAG, "JS调用Native插件" + pluginName + "调用方法" + functionName + "参数不是JSON格式");
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            PALog.e(TAG, "JS调用Native插件" + pluginName + "调用方法" + functionName + " URL截取错误");
            e.printStackTrace();
        } catch (ReflectException e) {
            PALog.e(TAG, "JS调用Native插件" + pluginName + "调用方法" + functionName + "反射调用错误");
            e.printStackTrace();
        } catch (Exception e) {
            PALog.e(TAG, "JS调用Native插件" + pluginName + "调用方法" + functionName + "参数解析异常");
            e.printStackTrace();
        }
    }
}
