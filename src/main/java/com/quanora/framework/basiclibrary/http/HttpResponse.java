/*
 * Carries the result of running a HttpRequest: a state code (success 0, failures 1 to 6, network
 * states 101 and 102), the request it answers, and optionally a follow-up request to run next.
 * Subclasses implement createSameResponse so that HttpThread can give each attached duplicate
 * request its own response object describing the same outcome.
 */
package com.quanora.framework.basiclibrary.http;

public abstract class HttpResponse {
    // HttpRequest  URL 异常
    static public final int STATE_CREATE_REQUEST_ERROR = 5;
    // 下载超时
    static public final int STATE_DOWNLOAD_TIME_OUT = 6;
    // 失败
    static public final int STATE_FAILED = 1;
    // 传输错误
    static public final int STATE_HTTP_FALSE = 2;
    // 内存不足
    static public final int STATE_MEMORY_NOT_ENOUGH = 4;
    // 结果错误 不能读取结果
    static public final int STATE_READ_FALSE = 3;
    // success
    static public final int STATE_SUCCESS = 0;
    // 网络可用
    public static final int STATE_NETWORK_ENABLE = 101;
    // 网络超时
    public static final int STATE_NETWORK_TIMEOUT = 102;
    /**
     * Follow-up request; it stays null when the two-argument constructor is used.
     */
    private HttpRequest httpContinueTask;
    private HttpRequest httpTask;
    private int stateCode;

    public HttpResponse(int stateCode, HttpRequest httpRequest) {
        this.stateCode = stateCode;
        this.httpTask = httpRequest;
    }

    /**
     * 添加一个继续的Task
     *
     * @param stateCode
     * @param httpRequest
     * @param continueTask
     */
    public HttpResponse(int stateCode, HttpRequest httpRequest, HttpRequest continueTask) {
        this.stateCode = stateCode;
        this.httpTask = httpRequest;
        this.httpContinueTask = continueTask;
    }

    /**
     * 创建与之对应相同的请求
     * 用来获取相同的HttpResponse对象
     *
     * @param httpRequest
     * @return
     */
    public abstract HttpResponse createSameResponse(HttpRequest httpRequest);

    public HttpRequest getHttpContinueRequest() {
        return httpContinueTask;
    }

    public HttpRequest getHttpRequest() {
        return httpTask;
    }

    public int getStateCode() {
        return stateCode;
    }

    @Override
    public String toString() {
        // httpTask must not be null, because HttpThread logs this string on every finish callback.
        return "mStateCode:" + stateCode + "  URL:" + httpTask.getUrl();
    }
}
