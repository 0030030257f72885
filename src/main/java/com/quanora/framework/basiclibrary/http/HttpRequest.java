/*
 * Holds the state of one HTTP request: URL, method, optional headers and parameters, timeouts,
 * retry count, listener, callback Handler, and flags for whether it has started and been answered.
 * Subclasses supply the priority, the request type and the error response, plus the hooks
 * onPreExecute (with and without a connection), onDoingExecute and onPostExecute. HttpThread reads
 * the listener, the Handler and the same-request list to deliver callbacks. Requests attached
 * through addSameRequest have the begin, progress and finish callbacks of this one run repeated
 * for each of them. isComplete accepts a request only when its URL has a protocol and its method
 * is GET or POST.
 */
package com.quanora.framework.basiclibrary.http;

import android.os.Handler;

import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每一个HttpRequest代表着一个请求信息，如URL,回调监听器等
 *
 */
public abstract class HttpRequest {

    /**
     * Priority values held in mFirstLevel, which defaults to FIRST_LEVEL_TOP; they are reported
     * through getFirstLevel, which each subclass implements.
     */
    public static final int FIRST_LEVEL_TOP = 1;
    public static final int FIRST_LEVEL_BOTTOM = 2;
    public static final int FIRST_LEVEL_SOON = 3;

    public static final int FIRST_LEVEL_CLEAR_TOP = 4;

    /**
     * 操作类型
     */
    //Action请求
    public static final int REQUEST_TYPE_ACTION = 1;
    //下载请求
    public static final int REQUEST_TYPE_DOWNLOAD = 2;
    //上传请求
    public static final int REQUEST_TYPE_UPLOAD = 3;

    /**
     * 连接方式
     */
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";

    /**
     * 请求URL，包括协议，主机，端口，路径
     */
    protected String mUrl;
    /**
     * 请求参数
     */
    private Object mURLParam;
    /**
     * 额外数据
     */
    private Object[] mObArrary;

    /**
     * Handler that HttpThread posts listener callbacks to; when it is null, callbacks run on the
     * thread that raises them, or on a new thread for finish events raised on the main looper.
     */
    private Handler mHandler;

    //一级请求专有：优先级
    protected int mFirstLevel = FIRST_LEVEL_TOP;

    //是否已响应
    private boolean isResponse = false;
    //是否开始执行请求操作
    private boolean isExecute = false;

    //Http操作回调
    protected HttpSimpleListener mHttpListener = null;

    //相同请求列表
    private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();
    //重复尝试请求次数
    private int mRepeatCount = 0;

    //参数请求方式， GET , POST
    protected String mRequestMethod;

    //请求头
    private HashMap<String, Object> mHeaderMap;
    /**
     * Both timeouts default to 10 * 1000 = 10000 and are read back through getReadTimeout and
     * getConnectTimeout.
     */
    private long mReadTimeOut = 10 * 1000;
    private long mConnectTimeOut = 10 * 1000;

    /**
     * This is the only constructor that sets the priority; the others leave mFirstLevel at
     * FIRST_LEVEL_TOP.
     */
    public HttpRequest(String url, int firstLevel, Handler handler, String requestMethod, HashMap<String, Object> mHeaderMap) {
        this.mUrl = url;
        this.mFirstLevel = firstLevel;
        this.mHandler = handler;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = mHeaderMap;
    }

    /**
     * Leaves the headers null; they can be supplied later through setHeaderMap.
     */
    public HttpRequest(String url, Handler handler, String requestMethod) {
        this.mUrl = url;
        this.mHandler = handler;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = null;
    }

    public HttpRequest(String url, Handler handler, String requestMethod, HashMap<String, Object> mHeaderMap) {
        this.mUrl = url;
        this.mHandler = handler;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = mHeaderMap;
    }

    /**
     * With no Handler, callbacks run directly on whichever thread raises them until setHandler is
     * called.
     */
    public HttpRequest(String url, String requestMethod) {
        this.mUrl = url;
        this.mHandler = null;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = null;
    }

    /**
     * Each attached request gets its begin, progress and finish callbacks replayed by HttpThread.
     * Nothing here rejects a duplicate entry, so adding the same request twice replays its
     * callbacks twice.
     */
    protected void addSameRequest(HttpRequest sameRequest) {
        mSameRequestList.add(sameRequest);
    }

    /**
     * 返回一级类型
     *
     * @return
     */
    public abstract int getFirstLevel();

    /**
     * 判断请求是否重复
     *
     * @param otherHttpRequest 比较的请求
     * @return true is repeat
     */
    public boolean isRepeatRequest(HttpRequest otherHttpRequest) {
        // The base class treats no request as a repeat; subclasses must override this before any
        // merging into the same-request list can happen.
        return false;
    }

    /**
     * 请求类型
     *
     * @return
     */
    public abstract int getRequestType();

    public boolean isExecute() {
        return isExecute;
    }

    /**
     * 请求信息是否完整（URL含协议且请求方式为GET或POST）
     *
     * @return
     */
    public boolean isComplete() {
        // Calling equals on the constants makes a null method return false. The comparison is
        // case-sensitive, so "get" fails. The URL check is delegated to HttpHelper.hasProtocol.
        return HttpHelper.hasProtocol(mUrl) && (REQUEST_METHOD_GET.equals(mRequestMethod) ||
                REQUEST_METHOD_POST.equals(mRequestMethod));
    }

    /**
     * 是否已响应
     *
     * @return
     */
    public boolean isResponse() {
        return isResponse;
    }

    public long getConnectTimeout() {
        return mConnectTimeOut;
    }

    /**
     * 创建错误响应对象
     *
     * @return
     */
    public abstract HttpResponse createErrorResponse(int stateCode, HttpRequest httpRequest);

    public Object getData() {
        // A single value is unwrapped: setData("x") returns "x", and setData("a", "b") returns the
        // two-element array. If setData was never called, this returns null; setData() with no
        // arguments stores an empty array, which is returned as is.
        return mObArrary == null ? null : mObArrary.length == 1 ? mObArrary[0] : mObArrary;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public HashMap<String, Object> getHeaderMap() {
        return mHeaderMap;
    }

    public HttpSimpleListener getHttpListener() {
        return mHttpListener;
    }

    /**
     * Returns a String or a HashMap, depending on which setParamData overload ran last, or null if
     * neither did. The throws clause lets subclasses override this with conversion that can fail.
     */
    public Object getParamData() throws Exception {
        return mURLParam;
    }

    public long getReadTimeout() {
        return mReadTimeOut;
    }

    /**
     * 获取重复尝试请求的次数
     *
     * @return
     */
    public int getRepeatCount() {
        return mRepeatCount;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    protected List<HttpRequest> getSameRequestList() {
        return mSameRequestList;
    }

    /**
     * 获取URL
     *
     * @return
     */
    public String getUrl() {
        return mUrl;
    }

    public abstract HttpResponse onDoingExecute(HttpURLConnection urlConnection) throws Exception;

    /**
     * 请求结束后调用
     *
     * @param isSuccess 成功是否
     */
    public abstract void onPostExecute(boolean isSuccess);

    /**
     * 请求前调用
     *
     * @return
     */
    public abstract HttpResponse onPreExecute() throws Exception;


    /**
     * 根据请求方式设置参数
     *
     * @param urlConnection
     */
    public abstract void onPreExecute(HttpURLConnection urlConnection) throws Exception;

    public void setConnectTimeOut(long timeout) {
        this.mConnectTimeOut = timeout;
    }

    /**
     * The varargs array is stored as given; getData decides whether to return it whole or
     * unwrapped.
     */
    public void setData(Object... data) {
        this.mObArrary = data;
    }

    public void setExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setHeaderMap(HashMap<String, Object> headerMap) {
        this.mHeaderMap = headerMap;
    }

    /**
     * 设置Http回调监听
     *
     * @param httpListener
     */
    public void setHttpListener(HttpSimpleListener httpListener) {
        this.mHttpListener = httpListener;
    }

    /**
     * 设置请求参数
     *
     * @param paramData
     */
    public void setParamData(String paramData) {
        this.mURLParam = paramData;
    }

    /**
     * Overwrites any string parameter set earlier, because both overloads share mURLParam.
     */
    public void setParamData(HashMap<String, String> hashMap) {
        this.mURLParam = hashMap;
    }

    public void setReadTimeOut(long timeout) {
        this.mReadTimeOut = timeout;
    }

    /**
     * 设置请求重复次数
     *
     * @param requestCount
     */
    public void setRepeatCount(int requestCount) {
        this.mRepeatCount = requestCount;
    }

    public void setRequestMethod(String requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    /**
     * 设置是否已响应
     *
     * @param isResponse
     */
    public void setResponse(boolean isResponse) {
        this.isResponse = isResponse;
    }

    /**
     * 设置URL
     *
     * @param url
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

}
