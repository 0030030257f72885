/*
 * Adds a begin callback to the finish callback inherited from HttpSimpleListener.
 */
package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;

/**
 * 请求开始与结束回调
 */
public interface HttpListener extends HttpSimpleListener {
    void onHttpBegin(HttpRequest request);
}
