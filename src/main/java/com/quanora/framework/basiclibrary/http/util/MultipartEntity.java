/*
 * Builds a multipart/form-data body as an ordered list of parts: field and file headers encoded to
 * UTF-8 bytes, and file contents held as InputStreamAt. getContentLength sums those parts and the
 * closing boundary so the size is known before writing. writeTo streams the same parts in the same
 * order. Each file part is closed after it is written, which may delete its file.
 */
package com.quanora.framework.basiclibrary.http.util;

import android.content.Context;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体，写出时回调上传进度
 */
public class MultipartEntity {
    /**
     * Each entity gets a fresh random boundary, so body content is unlikely to contain it.
     */
    private final String mBoundary = "----PAFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final HttpRequest mHttpRequest;
    private HttpURLConnection mHttpUrlConnection;
    /**
     * 按顺序写出的各段：byte[] 或 InputStreamAt
     */
    private final List<Object> mParts = new ArrayList<Object>();

    public MultipartEntity(HttpRequest httpRequest, Context context) {
        mHttpRequest = httpRequest;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public void addField(String name, String value) {
        // Produces --boundary, the disposition line naming the field, a blank line, then the value
        // and CRLF; name and value are inserted as given.
        mParts.add(bytes("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n"));
    }

    public void addFile(String field, String mimeType, String fileName, InputStreamAt data) {
        mParts.add(bytes("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + field
                + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n"));
        mParts.add(data);
        mParts.add(bytes("\r\n"));
    }

    public void setHttpUrlConnection(HttpURLConnection httpUrlConnection) {
        mHttpUrlConnection = httpUrlConnection;
    }

    public long getContentLength() {
        // Must equal what writeTo emits; file sizes are read now, so a file that changes before
        // writing breaks the match.
        long length = end().length;
        for (Object part : mParts) {
            length += part instanceof byte[] ? ((byte[]) part).length : ((InputStreamAt) part).length();
        }
        return length;
    }

    public void writeTo(OutputStream out) throws Exception {
        // Computed before any part is closed, while files marked for deletion still exist.
        long total = getContentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        for (Object part : mParts) {
            if (part instanceof byte[]) {
                out.write((byte[]) part);
                written += ((byte[]) part).length;
                continue;
            }
            InputStreamAt data = (InputStreamAt) part;
            InputStream in = data.open();
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    // Progress is posted per file chunk only; byte parts add to the count without
                    // a post of their own.
                    HttpThread.postUploadProgress(mHttpRequest, written, total);
                }
            } finally {
                in.close();
                data.close();
            }
        }
        out.write(end());
        out.flush();
        HttpThread.postUploadProgress(mHttpRequest, total, total);
    }

    private byte[] end() {
        return bytes("--" + mBoundary + "--\r\n");
    }

    private static byte[] bytes(String s) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
