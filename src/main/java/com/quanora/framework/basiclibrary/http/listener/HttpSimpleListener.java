/*
 * Single callback receiving the response once a request has finished.
 */
package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * 请求结束回调
 */
public interface HttpSimpleListener {
    void onHttpFinish(HttpResponse response);
}
