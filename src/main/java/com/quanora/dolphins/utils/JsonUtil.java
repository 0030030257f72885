/*
 * Builds JSON strings. buildResultJson wraps code, data and msg into one org.json object,
 * serialized through the instrumentation library's JSONObject toString hook. mapToJsonString
 * serializes a string map with Gson and prepends StringUtil.prefix.
 */
package com.quanora.dolphins.utils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 说明：json解析工具类
 */

@Instrumented
public class JsonUtil {

    /**
     * 构建json返回结果
     *
     * @param code
     * @param data
     * @param msg
     * @return
     */
    public static String buildResultJson(String code, JSONObject data, String msg) {
        JSONObject resultJson = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so a null argument
            // leaves that field out of the result.
            resultJson.put("code", code);
            resultJson.put("data", data);
            resultJson.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // resultJson is always a JSONObject, so the instrumented toString branch is the one that
        // runs.
        return resultJson instanceof JSONObject ? JSONObjectInstrumentation.toString(resultJson) : resultJson.toString();
    }

    /**
     * map转json
     *
     * @param map
     * @return
     */
    public static String mapToJsonString(Map<String, String> map) {
        Gson gson = new Gson();
        // The output starts with StringUtil.prefix, so a map {a=b} becomes 1{"a":"b"}.
        return StringUtil.prefix + gson.toJson(map);
    }
}
