/*
 * Produces the javascript: strings that a WebView loads to set up the page side of the bridge.
 * pretreatment reads the bridge script from the app assets and puts the javascript: scheme in
 * front of it. getInjectString builds a call to PAHybridKit.inject that registers a module name
 * together with the public method names of a plugin class. The name comes from the plugin itself,
 * or from DEFAULT_MODULE_NAME when the plugin gives none.
 */
package com.quanora.framework.pahybrid.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class JsInject {
    public final static String PROTOCOL = "pahybridkit";
    public final static String PROTOCOL_HEADER = "javascript:";
    public final static String CALL_PROTOCOL = "call://";
    public static final String TAG = JsInject.class.getName();
    public static final String DEFAULT_MODULE_NAME = "YD";
    private static final String JsFileName = "PAHybridKit.js";
    private final static String INJECT_GLOBAL_VALUE = "PAHybridKit";

    /**
     * A null or empty plugin name falls back to "YD", so all unnamed plugins are registered under
     * that same module name.
     */
    public static String getInjectString(IPlugin plugin) {
        String moduleName = "";
        moduleName = plugin.getPluginName();
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = DEFAULT_MODULE_NAME;
        }
        return getInjectString(plugin.getClass(), moduleName);
    }

    public static String getInjectString(Class clazz, String moduleName) {
        String injectStrHead = PROTOCOL_HEADER + INJECT_GLOBAL_VALUE + ".inject(" + "\"" + moduleName + "\"" + ", [";
        StringBuffer jsStringBuffer = new StringBuffer("");
        jsStringBuffer.append(injectStrHead);
        // getMethods returns every public method, including inherited ones such as toString and
        // hashCode, in no fixed order. For example, a class whose only methods were a and b would
        // give javascript:PAHybridKit.inject("Common", ["a", "b"]);.
        Method[] methods = clazz.getMethods();
        int methodSize = methods.length;
        String methodName;
        for (int i = 0; i < methodSize; i++) {
            methodName = methods[i].getName();
            // The separator is left off after the last name. If the methods array is empty, the
            // loop never runs and the list is just "[]".
            if (i == methodSize - 1) {
                jsStringBuffer.append("\"" + methodName + "\"");
            } else {
                jsStringBuffer.append("\"" + methodName + "\"" + ", ");
            }
        }
        jsStringBuffer.append("]);");
        PALog.d(TAG, "getInjectString:" + jsStringBuffer);
        return jsStringBuffer.toString();

    }

    /**
     * Returns the whole asset as one string, or "" if opening or reading it throws.
     */
    private static String getStringFromAssetsFile(Context activity, String fileName) {
        String result = "";
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            InputStream is = activity.getResources().getAssets().open(fileName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the script must not depend on line
                // breaks: a // comment, for instance, would swallow the following line.
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String pretreatment(Context context) {
        StringBuffer preString = new StringBuffer(PROTOCOL_HEADER);
        // When the asset can't be read, the result is just "javascript:".
        String jsFileString = getStringFromAssetsFile(context, JsFileName);
        preString.append(jsFileString);
        return preString.toString();
    }
}
