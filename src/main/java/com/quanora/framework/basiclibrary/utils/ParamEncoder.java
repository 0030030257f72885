/*
 * Builds the JavaScript URL that runs PAHybridKit.invokeCallback with a callback name, a fixed
 * true flag and the results as a JSON array. For example, encodeJs(1, "cb", {1, "a"}) gives
 * javascript:PAHybridKit.invokeCallback("cb",true,[1,"a"]).
 */
package com.quanora.framework.basiclibrary.utils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将参数编码为JS回调语句
 */
@Instrumented
public class ParamEncoder {
    /**
     * 分割符
     */
    private static final String JS_PARAMETERS_SPILT = ",";

    private static  final String PROTOCOL           = "javascript:";

    private static final String CONSTANT_PARAM_2 = ",true";

    /** 拼接 */
    private static final String JS_CALL_PREFIX = PROTOCOL +"PAHybridKit.invokeCallback(";

    private static final String JS_CALL_SUFFIX = ")";
    /**
     * 拼成javascript.pahbyridkit.执行callback()
     */
    public static String encodeJs(int id,String callBackName,Object []parameters){
         String format =  "%s";
         // The callback name is JSON-quoted, and a null name becomes the quoted text "null".
         String encode =  String.format(format, JS_CALL_PREFIX + JSONObject.quote(String.valueOf(callBackName)) +CONSTANT_PARAM_2+ JS_PARAMETERS_SPILT + toJsParamString(parameters) + JS_CALL_SUFFIX);
        return encode;
    }


    public static String encodeJs(String fullCallbackName,Object []parameters){
        // Unlike the other overload, fullCallbackName goes in unquoted, so the caller must pass it
        // already in JavaScript form.
        return String.format("%s"+CONSTANT_PARAM_2+JS_PARAMETERS_SPILT+"%s%s",JS_CALL_PREFIX + fullCallbackName,toJsParamString(parameters) ,JS_CALL_SUFFIX);

    }

    public static String toJsParamString(Object []parameters){
        String jsParam;
        JSONArray jsonArray  = new JSONArray();
        for (Object obj : parameters){
            jsonArray.put(obj);
        }
        // Each object is put into the array as is, so the JSON library decides how it is written
        // out.
        jsParam = JSONArrayInstrumentation.toString(jsonArray);
        return jsParam;
    }




}
