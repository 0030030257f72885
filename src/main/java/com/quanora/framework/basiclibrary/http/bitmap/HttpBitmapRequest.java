/*
 * Downloads an image through the download request base class and decodes it into a size-limited
 * Bitmap. It can also write a re-encoded copy to the save path. onPreExecute first looks for a
 * cached file recorded under mCacheXmlUrl, then for one under the file name. If either decodes, it
 * returns a success response without going to the network; otherwise it defers to the base class.
 * After a download, executeContent decodes either the temporary file or the received bytes and
 * saves a copy when a save path is set. It then deletes any temporary file and builds the result
 * through excuteBitmap. setMaxMeasureSize and setOptions only affect decoding if they are called
 * before execution.
 */
package com.quanora.framework.basiclibrary.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadRequest;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;
import com.quanora.framework.basiclibrary.http.util.DownloadFileSaveUtil;
import com.quanora.framework.basiclibrary.http.util.FileUtil;
import com.quanora.framework.basiclibrary.http.util.Tools;
import com.quanora.framework.basiclibrary.log.PALog;

/**
 * 图片下载
 * <p/>
 * 注意    调用此方法  回调事件  ((HttpBitmapResponse) response).getImageLocalPath())获取图片
 */
@Instrumented
public class HttpBitmapRequest extends HttpDownloadRequest {
    private final String TAG = "HttpBitmapRequest";

    public static final String STYLE_NAME_IMAGE_SMALL = "small";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";
    public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";
    public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";
    public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
    public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
    public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";

    public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    /**
     * These bounds apply when no positive maximum size is set. They also apply to the copy saved
     * after a file download.
     */
    public static final int DEFAULT_MEASURE_WIDTH = 960;
    public static final int DEFAULT_MEASURE_HEIGHT = 960;
    private boolean isNeedCache = true;
    /**
     * -1 means unset. Both width and height must be positive for the caller's limit to apply;
     * otherwise the 960 by 960 defaults are used.
     */
    private int mMaxMeasureHeight = -1;
    private int mMaxMeasureWidth = -1;
    /**
     * Passed to every BitmapUtils.getBitmap call in this class; null is passed through as is.
     */
    private BitmapFactory.Options mOptions = null;

    public HttpBitmapRequest(Context context, String httpUrl,
                             String httpMethod, String savePath,
                             TokenCallback callback) {
        super(context, httpUrl, savePath, httpMethod, callback);
    }

    public HttpBitmapRequest(Context context, String httpUrl,
                             String httpMethod, TokenCallback callback) {
        super(context, httpUrl, httpMethod, callback);
    }

    /**
     * Uses the base class's four-argument constructor with two nulls, then sets the request method
     * separately.
     */
    public HttpBitmapRequest(Context context, String httpUrl, String httpMethod) {
        super(context, httpUrl, null, null);
        this.setRequestMethod(httpMethod);
    }

    @Override
    public boolean isComplete() {
        // Validity depends on the file name from the base class, not directly on the URL.
        if (Tools.isEmpty(getFileName())) {
            PALog.e(TAG, "httpFrame " + "图片下载时  下载地址  不能为null");
            return false;
        }

        return true;
    }

    @Override
    protected HttpResponse executeContent(String filePath, String extensionName,
                                          long saveTime) {
        Bitmap bp = null;
        String imagePath = null;
        Bitmap saveBp = null;

        // With a caller size, the display bitmap and the saved bitmap are decoded separately. For
        // example, a 200x200 limit gives a small bitmap for the response, while the saved copy is
        // still decoded within 960x960.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            bp = BitmapUtils.getBitmap(filePath, mMaxMeasureWidth,
                    mMaxMeasureHeight, mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                saveBp = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH,
                        DEFAULT_MEASURE_HEIGHT, mOptions);
            }
        } else {
            bp = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH,
                    DEFAULT_MEASURE_HEIGHT, mOptions);
            // Without a caller size, the same 960x960 bitmap serves both display and saving, so
            // the file is decoded only once.
            if (!Tools.isEmpty(getSavePath())) {
                saveBp = bp;
            }
        }

        // saveBp is null when no save path is set or decoding failed. In that case nothing is
        // written and the response path stays null.
        if (saveBp != null) {
            imagePath = saveImageFile(extensionName, saveBp, saveTime, mContentLength);
        }

        // The temporary download file is deleted after decoding whether or not a copy was saved.
        // Only the re-encoded copy at imagePath is kept.
        if (filePath != null) {
            FileUtil.deleteFile(filePath);
        }

        return excuteBitmap(bp, imagePath, extensionName);
    }

    /**
     * 根据图片是否可用生成响应
     */
    private HttpResponse excuteBitmap(Bitmap bitmap, String imagePath, String filePath) {
        // A missing or recycled bitmap yields result code 2 with neither a bitmap nor a path.
        if (bitmap == null || bitmap.isRecycled()) {
            return new HttpBitmapResponse(2, this, null, null);
        }
        if (isNeedCache) {
        }
        return new HttpBitmapResponse(0, this, bitmap, imagePath);
    }


    @Override
    public HttpResponse executeContent(byte[] returnByte, String imagePath, long returnTime) {
        Bitmap bp = BitmapFactoryInstrumentation.decodeByteArray(returnByte, 0, returnByte.length);

        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            // The bytes are decoded within the size limit. The imagePath argument is passed
            // through unchanged into the response.
            bp = BitmapUtils.getBitmap(returnByte, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
        } else {
            bp = BitmapUtils.getBitmap(returnByte, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
        }

        return excuteBitmap(bp, imagePath, null);
    }

    /**
     * 保存图片到内存卡中
     */
    private String saveImageFile(String extensionName, Bitmap saveBp, long saveTime, long mContentLength) {
        String imagePath = null;
        // PNG is the default. Only a "jpg" extension, in any letter case, selects JPEG, so "jpeg"
        // or a null extension stays PNG.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if ("jpg".equalsIgnoreCase(extensionName)) {
            format = Bitmap.CompressFormat.JPEG;
        }
        if (!Tools.isEmpty(getSavePath())) {
            imagePath = FileUtil.saveBitmap(getSavePath(), saveBp, format,
                    extensionName);
            // Only a file that was actually written is recorded in the download cache under
            // mCacheXmlUrl, which is the first place onPreExecute looks.
            if (!Tools.isEmpty(imagePath)) {
                DownloadFileSaveUtil.saveFile(mContext,
                        mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(
                                imagePath));
            }
        }
        return imagePath;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        Bitmap bp = null;
        // Lookup order is the cache entry under mCacheXmlUrl first, then the entry under the file
        // name; hasOriginal marks the second case.
        String mFilePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
        boolean hasOriginal = false;

        if (TextUtils.isEmpty(mFilePath)) {
            mFilePath = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
            PALog.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + " 拿不到缩略图  尝试获取大图  filePath:" + mFilePath);
            hasOriginal = true;
        }

        try {
            // If both lookups return an empty path, decoding is skipped and control goes straight
            // to the network decision below.
            if (!TextUtils.isEmpty(mFilePath)) {
                if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
                    bp = BitmapUtils.getBitmap(mFilePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
                } else {
                    bp = BitmapUtils.getBitmap(mFilePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
                }
                // A failed decode also falls through to the network decision rather than returning
                // an error.
                if (bp == null || bp.isRecycled()) {
                } else {
                    if (isNeedCache) {
                    }

                    // A hit found under the file name is re-saved to the save path. saveImageFile
                    // then records it under mCacheXmlUrl, so the next lookup succeeds in the first
                    // step.
                    if (hasOriginal && !Tools.isEmpty(getSavePath())) {
                        String extensionName = FileUtil.getExtensionName(mFilePath);
                        String newFilePath = saveImageFile(extensionName, bp, 10086, 10086);
                        if (!Tools.isEmpty(newFilePath)) {
                            // If saving fails, the response keeps the path of the file that was
                            // read.
                            mFilePath = newFilePath;
                        }
                    }
                    PALog.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + " 已经从内存卡中获取到相应的图片  mFilePath:" + mFilePath);
                    return new HttpBitmapResponse(0, this, bp, mFilePath);
                }
            }
        } catch (Exception e) {
            // A decode exception is logged and handled like a cache miss.
            e.printStackTrace();
            PALog.w(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + " 图片转换失败   路径不是可用的一张图片" + "  mFilePath:" + mFilePath);
        }

        // With no file name there is nothing to download, so result code 1 is returned. Otherwise
        // the base class carries on with the download.
        if (TextUtils.isEmpty(getFileName())) {
            PALog.e(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + " 没有在sdcard中找到相应的图片" + "  mFilePath:" + mFilePath);
            return new HttpBitmapResponse(1, this);
        } else {
            return super.onPreExecute();
        }

    }

    public String getBitmapCacheUrl() {
        // Width and height are appended with "_" separators. For example, "u" with 120x80
        // gives "u_120_80", and an unset size gives "u_-1_-1".
        return mCacheXmlUrl + "_" + mMaxMeasureWidth + "_" + mMaxMeasureHeight;
    }

    /**
     * Both values must be positive for the limit to apply. Setting only one leaves decoding at the
     * 960 defaults.
     */
    public void setMaxMeasureSize(int width, int height) {
        mMaxMeasureWidth = width;
        mMaxMeasureHeight = height;
    }

    @Override
    public boolean equals(Object o) {
        // Two bitmap requests differ when their file name plus style name strings differ. If those
        // strings match, the base class decides. Objects of other types go straight to the base
        // check.
        if (o instanceof HttpBitmapRequest) {
            HttpBitmapRequest request = ((HttpBitmapRequest)o);
            if (!Tools.equals(this.getFileName() + this.getStyleName(), request.getFileName() + request.getStyleName()))
            {
                return false;
            }
        }
        return super.equals(o);
    }

    @Override
    public HttpResponse createErrorResponse(int resultCode, HttpRequest request) {
        return new HttpBitmapResponse(resultCode, request);
    }

    public void changeIsCache(boolean isCache) {
        isNeedCache = isCache;
    }

    public void setOptions(BitmapFactory.Options options) {
        mOptions = options;
    }

}
