/*
 * Runs one request synchronously on the calling thread. excuteHttp checks that the request is
 * complete, reports begin, and retries execute on exceptions. It then reports either an error or
 * the finish and queues any continuation request. execute lets the request short-circuit in
 * onPreExecute, builds the URL or body from the parameters, opens an HttpURLConnection and lets
 * onDoingExecute read the result before disconnecting.
 */
package com.quanora.framework.basiclibrary.http;

import android.content.Context;

import com.quanora.framework.basiclibrary.http.listener.HttpWriteParamCallback;
import com.quanora.framework.basiclibrary.http.util.ApplicationUtil;
import com.quanora.framework.basiclibrary.http.util.DesecUtil;
import com.quanora.framework.basiclibrary.http.util.FileUtil;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * 执行单个请求：通过 HttpURLConnection 连接，并依次调用请求的生命周期方法与监听回调
 */
public class HttpCore {
    private static final String TAG = "HttpCore";
    private static Context sContext;
    private static boolean sCheckFileMd5 = false;

    public static void init(Context context, boolean checkFileMd5) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held.
        sContext = context.getApplicationContext();
        sCheckFileMd5 = checkFileMd5;
        ApplicationUtil.init(context);
        FileUtil.initTempRootPath(context);
    }

    /**
     * init 时传入的应用 Context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 下载完成后是否按响应头 Content-MD5 校验文件
     */
    public static boolean isCheckFileMd5() {
        return sCheckFileMd5;
    }

    public static HttpResponse excuteHttp(HttpRequest httpRequest) {
        // Marks the request as executed before any check, even when it turns out to be incomplete.
        httpRequest.setExecute(true);
        HttpResponse response = null;
        try {
            if (!httpRequest.isComplete()) {
                PALog.e(TAG, "httpFrame 请求信息不完整  URL:" + httpRequest.getUrl());
            } else {
                HttpThread.postHttpBegin(httpRequest);
                // 失败时按 getRepeatCount 重新尝试
                for (int i = 0; ; i++) {
                    try {
                        response = execute(httpRequest);
                        break;
                    } catch (Exception e) {
                        PALog.w(TAG, "httpFrame 请求失败 " + (i + 1) + " 次  URL:" + httpRequest.getUrl() + "  " + e);
                        if (i >= httpRequest.getRepeatCount()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A begin callback that throws also leaves response null and leads to the error path
            // below.
            PALog.e(TAG, "httpFrame 开始回调失败  " + e);
        }
        try {
            if (response == null) {
                // The error path's result is returned directly, skipping the finish steps.
                return HttpThread.postHttpError(httpRequest);
            }
            httpRequest.setResponse(true);
            HttpThread.postHttpFinish(httpRequest, response);
            // Success means the response state code equals STATE_SUCCESS; responses with other
            // codes still go through the finish steps.
            httpRequest.onPostExecute(response.getStateCode() == HttpResponse.STATE_SUCCESS);
            if (response.getHttpContinueRequest() != null) {
                // The continuation request goes through HttpConnector's queue, not this thread.
                HttpConnector.sendHttpRequest(response.getHttpContinueRequest());
            }
        } catch (Exception e) {
            // 监听器抛出的异常不能终止工作线程
            PALog.e(TAG, "httpFrame 结束回调失败  " + e);
        }
        return response;
    }

    private static HttpResponse execute(HttpRequest httpRequest) throws Exception {
        // A non-null result here skips the network entirely.
        HttpResponse response = httpRequest.onPreExecute();
        if (response != null) {
            return response;
        }
        // Locale.US keeps the case conversion independent of the device language.
        String method = httpRequest.getRequestMethod() == null ? HttpRequest.REQUEST_METHOD_GET
                : httpRequest.getRequestMethod().toUpperCase(Locale.US);
        String url = httpRequest.getUrl();
        String param = null;
        // Requests that implement HttpWriteParamCallback write their own body, so their parameters
        // are not encoded here.
        if (!(httpRequest instanceof HttpWriteParamCallback)) {
            param = encodeParam(httpRequest.getParamData());
            if (param != null) {
                param = DesecUtil.compressByteArrary(param, httpRequest);
            }
        }
        // GET 与 HEAD 没有请求体，参数拼接到 URL 上
        boolean paramInUrl = "GET".equals(method) || "HEAD".equals(method);
        if (paramInUrl && param != null && param.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + param;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout((int) httpRequest.getConnectTimeout());
            conn.setReadTimeout((int) httpRequest.getReadTimeout());
            if (httpRequest.getHeaderMap() != null) {
                for (Map.Entry<String, Object> entry : httpRequest.getHeaderMap().entrySet()) {
                    // Header values are stringified, so a null value is sent as "null".
                    conn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // This hook runs after the headers are set and before any body is written.
            httpRequest.onPreExecute(conn);
            if (httpRequest instanceof HttpWriteParamCallback) {
                conn.setDoOutput(true);
                ((HttpWriteParamCallback) httpRequest).writeParam(conn);
            } else if (!paramInUrl && param != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(param.getBytes("UTF-8"));
                out.close();
            }
            // The connection is disconnected in finally as soon as this returns, so the request
            // must read everything it needs inside onDoingExecute.
            return httpRequest.onDoingExecute(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * String 原样返回，HashMap 编码为 a=1&b=2
     */
    @SuppressWarnings("unchecked")
    private static String encodeParam(Object param) throws Exception {
        if (!(param instanceof Map)) {
            // A param that is neither a Map nor a String throws ClassCastException, which counts
            // as a failed attempt and is retried; null returns null.
            return (String) param;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : ((Map<String, String>) param).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, and a null value becomes empty: {a="1 2",
            // b=null} gives "a=1+2&b=", in the map's iteration order.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
