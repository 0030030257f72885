/*
 * Downloads a response body either into memory or into a file under mSavePath, reporting progress
 * along the way. Before connecting, onPreExecute turns a name without a protocol into a URL
 * through the TokenCallback. onDoingExecute then reads the body through copy, which checks the
 * received count against Content-Length. A saved file is also checked against Content-MD5, deleted
 * on any failure, and otherwise recorded by executeContent through DownloadFileSaveUtil, with
 * mContentLength carrying the size between these steps.
 */
package com.quanora.framework.basiclibrary.http.download;

import android.content.Context;
import android.util.Base64;

import com.quanora.dolphins.utils.secret.Md5Util;
import com.quanora.framework.basiclibrary.http.HttpCore;
import com.quanora.framework.basiclibrary.http.HttpHelper;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.HttpThread;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.DownloadFileSaveUtil;
import com.quanora.framework.basiclibrary.http.util.FileUtil;
import com.quanora.framework.basiclibrary.http.util.Tools;
import com.quanora.framework.basiclibrary.utils.RSAX509;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载请求：有保存目录时保存为该目录下的文件（文件名由 setSaveFileName 指定，否则按时间生成），
 * 没有保存目录时读入内存；下载过程中回调进度
 */
public class HttpDownloadRequest extends HttpRequest {
    protected Context mContext;
    /**
     * 下载记录（DownloadFileSaveUtil）的键
     */
    protected String mCacheXmlUrl;
    /**
     * Stays -1 while unknown; HttpURLConnection also reports -1 when the header is missing.
     */
    protected long mContentLength = -1;
    /**
     * 下载的文件名：地址，或交给 TokenCallback 换成地址的文件名
     */
    private final String mFileName;
    private String mStyleName;
    private final String mSavePath;
    private String mSaveFileName;
    private final TokenCallback mTokenCallback;

    public HttpDownloadRequest(Context context, String url, String savePath) {
        this(context, url, savePath, REQUEST_METHOD_GET, null);
    }

    /**
     * url doubles as the name handed to the TokenCallback and as the download record key; a null
     * or empty savePath keeps the body in memory.
     */
    public HttpDownloadRequest(Context context, String url, String savePath, String method, TokenCallback callback) {
        super(url, method);
        mContext = context;
        mFileName = url;
        mCacheXmlUrl = url;
        mSavePath = savePath;
        mTokenCallback = callback;
    }

    public HttpDownloadRequest(Context context, String url, String method, TokenCallback callback) {
        this(context, url, null, method, callback);
    }

    public void setSaveFileName(String saveFileName) {
        mSaveFileName = saveFileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getStyleName() {
        return mStyleName;
    }

    public String getSavePath() {
        return mSavePath;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        // Only protocol-less addresses with a callback are rewritten; mFileName and mCacheXmlUrl
        // keep the original name.
        if (!HttpHelper.hasProtocol(mUrl) && mTokenCallback != null) {
            setUrl(mTokenCallback.getDownloadUrl(mFileName, mStyleName));
        }
        return null;
    }

    @Override
    public void onPreExecute(HttpURLConnection urlConnection) throws Exception {
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection conn) throws Exception {
        mContentLength = conn.getContentLength();
        InputStream in = conn.getInputStream();
        long time = System.currentTimeMillis();
        if (Tools.isEmpty(mSavePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return executeContent(out.toByteArray(), null, time);
        }
        // The extension comes from the save name when set, else from the URL with any query
        // removed: for .../pic.jpg?v=2 and no save name, the file is named with the current time
        // in milliseconds plus .jpg.
        String ext = FileUtil.getExtensionName(Tools.isEmpty(mSaveFileName) ? mFileName : mSaveFileName);
        String name = !Tools.isEmpty(mSaveFileName) ? mSaveFileName
                : FileUtil.getTimeMillisFileName() + (Tools.isEmpty(ext) ? "" : "." + ext);
        File dir = new File(mSavePath);
        // The mkdirs result is not checked; an unusable directory surfaces as the FileOutputStream
        // exception, handled by the catch below.
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                // Closing before checkMd5 ensures the digest covers every byte written.
                out.close();
            }
            checkMd5(conn.getHeaderField("Content-MD5"), file);
        } catch (Exception e) {
            // Removes the partial or mismatched file so it is never recorded, then rethrows so the
            // failure reaches the caller.
            file.delete();
            throw e;
        }
        return executeContent(file.getPath(), ext, time);
    }

    /**
     * Reads to end of stream and posts progress only when the whole percentage changes: with 1000
     * bytes expected arriving in reads of 300, 300, 300 and 100, it posts at 30, 60, 90 and 100.
     * With an unknown length the percentage stays -1, so only the first read posts.
     */
    private void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // 进度按整数百分比变化时回调
                int percent = mContentLength > 0 ? (int) (done * 100 / mContentLength) : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    HttpThread.postUploadProgress(this, done, mContentLength);
                }
            }
        } finally {
            // The input is closed even if a write fails; the output stream belongs to the caller.
            in.close();
        }
        // A body shorter or longer than a known length is an error; an unknown length cannot be
        // checked.
        if (mContentLength > 0 && done != mContentLength) {
            throw new IOException("下载不完整 " + done + "/" + mContentLength);
        }
        // From here on mContentLength is the real size, which executeContent stores in the record.
        mContentLength = done;
    }

    private static void checkMd5(String contentMd5, File file) throws Exception {
        // No check when the global switch is off or the server sent no Content-MD5.
        if (!HttpCore.isCheckFileMd5() || contentMd5 == null) {
            return;
        }
        // Content-MD5 is the Base64 of the digest; Md5Util.digest gives it in hex
        if (!contentMd5.trim().equals(Base64.encodeToString(RSAX509.hexStrToBytes(Md5Util.digest(file)), Base64.NO_WRAP))) {
            throw new IOException("文件MD5校验失败 " + file);
        }
    }

    /**
     * 下载到文件后调用：记录下载文件，返回带路径的响应
     */
    protected HttpResponse executeContent(String filePath, String extensionName, long saveTime) {
        // Keyed by the original url, not the token-resolved address; the saved length is the count
        // copy actually read.
        DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl,
                new DownloadFileSaveUtil.DownloadFileSave(filePath, mContentLength));
        return new HttpDownloadResponse(HttpResponse.STATE_SUCCESS, this, filePath);
    }

    /**
     * 没有保存目录、下载到内存后调用
     */
    public HttpResponse executeContent(byte[] data, String imagePath, long time) {
        // onDoingExecute passes null here, so this response has no path; subclasses can override
        // the method to use data.
        return new HttpDownloadResponse(HttpResponse.STATE_SUCCESS, this, imagePath);
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
    }

    @Override
    public HttpResponse createErrorResponse(int stateCode, HttpRequest httpRequest) {
        return new HttpDownloadResponse(stateCode, httpRequest);
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE_DOWNLOAD;
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }
}
