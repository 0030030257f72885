/*
 * Response for a download request; on success through a file it carries the saved path, while
 * error responses leave it null.
 */
package com.quanora.framework.basiclibrary.http.download;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * 下载响应，成功时带保存的文件路径
 */
public class HttpDownloadResponse extends HttpResponse {
    private String mFilePath;

    public HttpDownloadResponse(int stateCode, HttpRequest httpRequest) {
        super(stateCode, httpRequest);
    }

    public HttpDownloadResponse(int stateCode, HttpRequest httpRequest, String filePath) {
        super(stateCode, httpRequest);
        mFilePath = filePath;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        // Copies the state code and path onto a response tied to the given request.
        return new HttpDownloadResponse(getStateCode(), httpRequest, mFilePath);
    }

    public String getFilePath() {
        return mFilePath;
    }
}
