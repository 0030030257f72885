/*
 * Extends the begin and finish callbacks with progress reports giving current and total counts
 * alongside the percentage.
 */
package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;

/**
 * 上传/下载进度回调，percent 为 0-100
 */
public interface HttpProgressListener extends HttpListener {
    void onProgress(HttpRequest request, float percent, long current, long total);
}
