package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: ParamDecoder
 * @Description: 协议解析类
 */
@Instrumented
public class ParamDecoder {
    public static final String PROTOCOL = "pahybridkit";
    /**
     * Map keys shared by decodeUrl and urlParser; callers read the results back with these same
     * constants.
     */
    public static String PROTOCOL_TYPE = "protocolType";
    public static String PLUGIN_NAME = "pluginName";
    public static String FUNCTION_NAME = "functionName";
    /**
     * Used as a split regex; a colon has no special meaning there.
     */
    public static String PARAMETERS_SPILT = ":";
    private final static String ENCODER_TYPE_UTF_8 = "utf-8";
    public static String PARAMETERS = "parameters";
    private static final String TAG = ParamDecoder.class.getName();

    /**
     * 对参数进行数组解码
     */
    private static String[] arrayUrlDecode(String[] params) throws UnsupportedEncodingException {
        // Decodes each part as UTF-8 percent-encoding, which also turns + into a space; a
        // malformed escape throws IllegalArgumentException.
        String[] paramsDecode = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            paramsDecode[i] = URLDecoder.decode(params[i], ENCODER_TYPE_UTF_8);
        }
        return paramsDecode;
    }

    /**
     * 解析url，生成参数Map <br>
     * 协议格式协议类型, 组件标识, 方法名, 方法参数 <br>
     * 参数包含三个内容，使用英文":" 分割多个参数
     */
    public static Map<String, String> decodeUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            // Splitting happens before decoding, so a colon written as %3A stays inside its part.
            // Example: pahybridkit:Device:getInfo:%5B1%5D gives protocol pahybridkit, plugin
            // Device, function getInfo and parameters [1]; any parts after the fourth are ignored.
            String[] tmp = url.split(PARAMETERS_SPILT);
            if (tmp.length >= 3) {
                try {
                    // Every part is decoded before anything is put, so a decoding error leaves the
                    // map empty.
                    String[] paramsDecode = arrayUrlDecode(tmp);
                    map.put(PROTOCOL_TYPE, paramsDecode[0]);
                    map.put(PLUGIN_NAME, paramsDecode[1]);
                    String function = getFunctionName(paramsDecode[2]);
                    map.put(FUNCTION_NAME, function);
                    if (paramsDecode.length >= 4) {
                        map.put(PARAMETERS, paramsDecode[3]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    PALog.d(TAG, "URL decode failed!");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PALog.d(TAG, "URL decode failed!");
                }
            }
        }
        return map;
    }

    /**
     * 去除参数
     */
    public static String getFunctionName(String functionName) {
        // Cuts at the first colon, which only a decoded %3A can supply: getInfo:x becomes getInfo.
        System.out.println("getFunctionName--> " + functionName);
        String functionTemp = functionName;
        int functionIndex = functionName.indexOf(':');
        if (functionIndex >= 0) {
            functionName = functionTemp.substring(0, functionIndex);
        }
        return functionName;
    }

    private static String[] getMethodNameByUrl(String paramString) throws IndexOutOfBoundsException {
        String[] methodNameArray = new String[2];

        int startPos = paramString.indexOf("call://") + "call://".length();
        int endPos = paramString.indexOf("(");

        String className;
        String method;

        String tempString = paramString.substring(startPos, endPos);

        // With no dot, or with a dot as the first character, both slots stay null. The first dot
        // does the split, so A.b.c gives A and b.c.
        if (tempString.indexOf(".") > 0) {
            className = tempString.substring(0, tempString.indexOf("."));
            method = tempString.substring(tempString.indexOf(".") + 1, tempString.length());

            methodNameArray[0] = className;
            methodNameArray[1] = method;
        }

        return methodNameArray;
    }

    private static String getParamByUrl(String url) throws JSONException, IndexOutOfBoundsException {
        String startTag = "(";
        String endTag = ")";
        // Takes the text between the first "(" and the last ")", so nested brackets are kept:
        // f(g(1)) gives g(1).
        int startPos = url.indexOf(startTag);
        int endPos = url.lastIndexOf(endTag);

        return url.substring(startPos + 1, endPos);
    }

    /**
     * 解析参数
     */
    public static Object[] parametersDecode(String parameters) {
        JSONArray jsonArray;

        try {
            // Text that is not a JSON array becomes an empty array, so callers get zero arguments
            // instead of an exception.
            jsonArray = JSONArrayInstrumentation.init(parameters);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        Object[] values = new Object[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                values[i] = jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                return new Object[0];
            }
        }
        return values;
    }


    public static Map<String, String> urlParser(String url) throws JSONException, IndexOutOfBoundsException {
        Map<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(url) && url.startsWith("call://")) {
            map.put(PROTOCOL_TYPE, "call://");
            String[] tmp = getMethodNameByUrl(url);
            map.put(PLUGIN_NAME, tmp[0]);
            map.put(FUNCTION_NAME, tmp[1]);

            String param = getParamByUrl(url);
            map.put(PARAMETERS, param);
        } else {
            PALog.d(TAG, "JS调用Native URL 为空或者使用不支持的协议(call协议)");
        }
        return map;
    }
}
