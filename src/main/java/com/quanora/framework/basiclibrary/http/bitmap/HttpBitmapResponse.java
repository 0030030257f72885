/*
 * Carries the outcome of an image request: a result code and, on success, the decoded Bitmap and
 * the local path of any saved copy. createSameResponse copies the code, bitmap and path onto
 * another request, and both responses share the same Bitmap instance. toString treats only code 0
 * as success.
 */
package com.quanora.framework.basiclibrary.http.bitmap;

import android.graphics.Bitmap;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

public class HttpBitmapResponse extends HttpResponse {
    public static final String STYLE_NAME_VIDEO_NORMAL = "android";
    public static final String STYLE_NAME_VIDEO_HIGHT = "android_high";
    public static final String STYLE_NAME_VIDEO_LOW = "android_low";

    /**
     * Both fields stay null for responses built with the two-argument constructor. The path is
     * also null when no copy was saved.
     */
    private Bitmap mBitmap;
    private String mImagePath;

    protected HttpBitmapResponse(int resultCode, HttpRequest request, Bitmap bp, String imagePath) {
        super(resultCode, request);
        mBitmap = bp;
        mImagePath = imagePath;
    }

    protected HttpBitmapResponse(int resultCode, HttpRequest request) {
        super(resultCode, request);
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest request) {
        return new HttpBitmapResponse(this.getStateCode(), request, mBitmap, mImagePath);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getImageLocalPath() {
        return mImagePath;
    }

    @Override
    public String toString() {
        if (getStateCode() == 0) {
            return "图片下载成功     保存到地址:" + mImagePath;
        } else {
            return "图片下载失败";
        }
    }
}
