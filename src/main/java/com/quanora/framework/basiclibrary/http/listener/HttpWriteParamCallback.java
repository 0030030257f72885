/*
 * Implemented by a request that writes its own body onto the open connection; it may throw any
 * exception.
 */
package com.quanora.framework.basiclibrary.http.listener;

import java.net.HttpURLConnection;

/**
 * 由请求自己写出请求体（如上传）
 */
public interface HttpWriteParamCallback {
    void writeParam(HttpURLConnection connection) throws Exception;
}
