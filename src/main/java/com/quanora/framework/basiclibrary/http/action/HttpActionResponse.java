/*
 * Response for action requests, carrying one opaque data object next to the state code; the
 * two-argument constructor leaves the data null.
 */
package com.quanora.framework.basiclibrary.http.action;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * Action 请求的响应，数据为 String、byte[]、JSONObject 或 PAHashMap，失败时为 null
 */
public class HttpActionResponse extends HttpResponse {
    private Object mResponseData;

    public HttpActionResponse(int stateCode, HttpRequest httpRequest) {
        super(stateCode, httpRequest);
    }

    public HttpActionResponse(int stateCode, HttpRequest httpRequest, Object responseData) {
        super(stateCode, httpRequest);
        mResponseData = responseData;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        // A merged duplicate request gets the same state code and the same data reference, not a
        // copy, so all the merged requests share one object.
        return new HttpActionResponse(getStateCode(), httpRequest, mResponseData);
    }

    public Object getResponseData() {
        return mResponseData;
    }
}
