/*
 * Two hooks receive the request at its start and at its finish; either may throw the checked
 * HttpOperateException to its caller.
 */
package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpOperateException;
import com.quanora.framework.basiclibrary.http.HttpRequest;

/**
 * 在监听回调之前对请求的开始与结束进行过滤
 */
public interface HttpFilterListener {
    void onBeginFilter(HttpRequest request) throws HttpOperateException;

    void onFinishFilter(HttpRequest request) throws HttpOperateException;
}
