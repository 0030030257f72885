/*
 * Builds the javascript: URL that passes results back to the page by calling
 * PAHybridKit.invokeCallback with the callback, the value true, and the result values serialized
 * as one JSON array.
 */
package com.quanora.framework.pahybrid.utils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

/**
 * 参数编码
 */
@Instrumented
public class ParamEncoder {

    private static final String PROTOCOL = "javascript:";
    private static final String JS_PARAMETERS_SPILT = ",";
    private static final String JS_CALL_PREFIX = PROTOCOL + "PAHybridKit.invokeCallback(";
    private static final String CONSTANT_PARAM_2 = ",true";
    private static final String JS_CALL_SUFFIX = ")";


    /**
     * 返回JS回调语句
     * @param sequence 请求时候的序列
     * @param callbackFunction 回调函数
     * @param parameters 参数
     * @return 可执行的js字符串
     */
    public static String encodeJs(int sequence, String callbackFunction,  Object[] parameters) {
        // Quotes the callback name, so JavaScript receives it as a string: encodeJs(0, "cb1",
        // {"ok", 1}) gives javascript:PAHybridKit.invokeCallback("cb1",true,["ok",1]).
        String jsParameters = toJsParamString(parameters);
        return JS_CALL_PREFIX + "\"" + callbackFunction + "\"" + CONSTANT_PARAM_2 + JS_PARAMETERS_SPILT + jsParameters + JS_CALL_SUFFIX;
    }

    /**
     * 返回JS回调语句
     * @param callbackFunction 回调函数
     * @param parameters 参数
     * @return 可执行的js字符串
     */
    public static  String encodeJs(String callbackFunction,  Object[] parameters) {
        // Inserts callbackFunction unquoted, so JavaScript reads it as an expression: "cb1" gives
        // invokeCallback(cb1,true,[...]).
        String jsParameters = toJsParamString(parameters);
        return JS_CALL_PREFIX + callbackFunction + CONSTANT_PARAM_2 + JS_PARAMETERS_SPILT + jsParameters + JS_CALL_SUFFIX;
    }

    public static  String toJsParamString(Object[] values) {
        // Puts each value into one JSON array, with strings quoted and escaped; a null values
        // array throws NullPointerException in the loop.
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return JSONArrayInstrumentation.toString(array);
    }
}
