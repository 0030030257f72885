/*
 * Turns the body of a generic HTTP action request into an HttpActionResponse. onDoingExecute reads
 * the connection's input stream and passes it, with the connection and this request, to
 * DesecUtil.uncompressByteArrary. The resulting bytes are then wrapped according to the result
 * type. The string and bytes modes wrap the data directly. The default mode tries JSON, then XML
 * through PADataHandler, and finally falls back to the raw string. The data-transfer type and
 * secret key are only stored here and read back through their getters. createErrorResponse builds
 * a response that holds only a result code and the request.
 */
package com.quanora.framework.basiclibrary.http.action;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.datahandle.PADataHandler;
import com.quanora.framework.basiclibrary.http.util.DesecUtil;
import com.quanora.framework.basiclibrary.http.util.PAHashMap;
import com.quanora.framework.basiclibrary.http.util.Tools;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 主要是实现各种网络请求
 */
@Instrumented
public class HttpActionRequest extends HttpRequest {
    private final String TAG = "HttpActionRequest";

    /**
     * 获取结果的方式，获取字符串
     */
    public static final int RESULT_TYLE_STRING = 100;
    /**
     * 获取结果的方式，普通
     */
    public static final int RESULT_TYLE_NORMAL = 200;
    /**
     * 获取结果的方式，字节形式
     */
    public static final int RESULT_TYLE_BYTES = 300;
    /**
     * Chooses how onDoingExecute wraps the body. Any value other than RESULT_TYLE_STRING or
     * RESULT_TYLE_BYTES, including an unknown one, takes the JSON, then XML, then string path.
     */
    private int mResultType = RESULT_TYLE_NORMAL;

    /**
     * 数据传输方式，普通方式
     */
    public static final int DATA_TRANSFERS_TYPE_NORMAL = 100;
    /**
     * 数据传输方式，V1
     */
    public static final int DATA_TRANSFERS_TYPE_V1 = 200;
    /**
     * 数据传输方式，V2
     */
    public static final int DATA_TRANSFERS_TYPE_V2 = 300;
    /**
     * Set together with mSecretKey through setDataTransfersType. This class does not read either
     * value when it handles the response.
     */
    private int mDataTransfersType = DATA_TRANSFERS_TYPE_NORMAL;
    private String mSecretKey = null;

    public HttpActionRequest(String httpUrl, String httpMethod) {
        super(httpUrl, httpMethod);
    }

    @Override
    public boolean isComplete() {
        // The request needs a non-empty URL. Otherwise it logs an error and reports itself
        // incomplete.
        if (Tools.isEmpty(getUrl())) {
            PALog.e(TAG, "httpFrame " + "访问的地址不能为空");
            return false;
        }
        return true;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        return null;
    }

    @Override
    public void onPreExecute(HttpURLConnection connection) throws Exception {

    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection conn) throws Exception {
        InputStream inputStream = conn.getInputStream();
        // The whole body is buffered as one byte array before the result type is checked, so every
        // mode works from the same bytes.
        byte[] buffer = DesecUtil.uncompressByteArrary(inputStream, conn, this);
        if (mResultType == RESULT_TYLE_STRING) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String returnContent = new String(buffer);
            return new HttpActionResponse(0, this, returnContent);
        } else if (mResultType == RESULT_TYLE_BYTES) {
            return new HttpActionResponse(0, this, buffer);
        } else {
            String returnContent = new String(buffer);
            // JSON is tried first. A parse failure is logged and falls through to the XML attempt
            // instead of failing the request.
            try {
                //解析json数据
                JSONObject json = JSONObjectInstrumentation.init(returnContent);
                return new HttpActionResponse(0, this, json);
            } catch (Exception e) {
                PALog.w(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + "  服务器返回的不是json数据");
                e.printStackTrace();
            }
            try {
                //解析XML数据
                PADataHandler xmlHandler = new PADataHandler();
                // The string is re-encoded with the default charset, so the XML parser sees the
                // same text that the JSON step rejected.
                xmlHandler.parseData(returnContent.getBytes());
                PAHashMap<String, Object> map = xmlHandler.getObjectMap();
                // A null map is treated like a parse failure and drops through to the plain string
                // response.
                if (map != null) {
                    return new HttpActionResponse(0, this, map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PALog.w(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + "  服务器返回的不是XML数据");
            }

            // Last resort: a body that is neither JSON nor parsable XML still comes back as a
            // success (code 0) holding the raw text.
            HttpActionResponse response = new HttpActionResponse(0, this, returnContent);
            return response;
        }
    }

    @Override
    public void onPostExecute(boolean isChange) {

    }

    @Override
    public HttpResponse createErrorResponse(int resultCode, HttpRequest request) {
        // Error responses carry only the code and the request, with no body.
        return new HttpActionResponse(resultCode, request);
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public int getFirstLevel() {
        return 2;
    }

    public int getResultType() {
        return mResultType;
    }

    /**
     * No validation is done. Any int is accepted, and values other than the string and bytes
     * constants behave like RESULT_TYLE_NORMAL.
     */
    public void setResultType(int type) {
        mResultType = type;
    }

    /**
     * Both values are replaced together. Passing null for the key clears any key set earlier.
     */
    public void setDataTransfersType(int dataTransfersType, String secretKey) {
        mDataTransfersType = dataTransfersType;
        mSecretKey = secretKey;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public int getDataTransfersType() {
        return mDataTransfersType;
    }
}
