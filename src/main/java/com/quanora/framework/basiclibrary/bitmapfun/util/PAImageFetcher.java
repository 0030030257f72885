/*
 * Process-wide singleton that turns a LoadImage request into a Bitmap according to its subtype.
 * Network URLs are downloaded synchronously through HttpCore, local files and resources are
 * decoded with the inherited sampling helpers, and media store thumbnails fall back to decoding a
 * file. Callers can also seed the cache for a URL from a local file. All these paths share the
 * inherited mImageCache and mResources.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;

import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageFile;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResource;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageThumb;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageUrl;
import com.quanora.framework.basiclibrary.http.HttpCore;
import com.quanora.framework.basiclibrary.http.HttpHelper;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.bitmap.HttpBitmapRequest;
import com.quanora.framework.basiclibrary.http.bitmap.HttpBitmapResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;

import java.io.File;

/**
 * 图片加载器：加载网络图片（经 HttpBitmapRequest，只限带协议的地址）、
 * 本地文件、资源与媒体库缩略图，缓存在 "pa_image_cache" 目录。使用 HttpCore.init 时传入的 Context。
 */
public class PAImageFetcher extends ImageResizer {
    private static final String DISK_CACHE_DIR = "pa_image_cache";
    /**
     * Created lazily by getInstance and kept for the lifetime of the process.
     */
    private static PAImageFetcher sInstance;

    private final Context mContext;

    private PAImageFetcher(Context context) {
        super(context);
        mContext = context;
        addImageCache(context, DISK_CACHE_DIR);
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized PAImageFetcher getInstance() {
        if (sInstance == null) {
            // The fetcher needs the application context that HttpCore.init stores, so calling it
            // earlier throws.
            if (HttpCore.getContext() == null) {
                throw new IllegalStateException("HttpCore.init 之前不能使用 PAImageFetcher");
            }
            sInstance = new PAImageFetcher(HttpCore.getContext());
        }
        return sInstance;
    }

    /**
     * 把本地图片文件（如刚上传的图片）按网络图片 url 的缓存键放入内存和磁盘缓存；宽高不大于 0 时按最大尺寸
     */
    public void addCacheToStorage(String url, File file, int width, int height, boolean isCut,
                                  ImageWorkspace workspace) {
        // Sizes of zero or less fall back to LoadImage.MAX_WIDTH and MAX_HEIGHT; width 0 and
        // height 300, for example, decode within MAX_WIDTH by 300.
        LoadImageUrl data = new LoadImageUrl(workspace, url, width > 0 ? width : LoadImage.MAX_WIDTH,
                height > 0 ? height : LoadImage.MAX_HEIGHT, isCut);
        // The image is decoded from the local file, not downloaded.
        Bitmap bitmap = decodeSampledBitmapFromFile(file.getPath(), data.getWidth(), data.getHeight(), mImageCache);
        // Nothing is cached when decoding fails or no cache was set up; whether the entry reaches
        // memory, disk or both depends on the request's cache flags, checked in ImageCache.
        if (bitmap != null && mImageCache != null) {
            mImageCache.addBitmapToMemCache(data, new BitmapDrawable(mResources, bitmap));
        }
    }

    @Override
    protected Bitmap processBitmap(LoadImage data) {
        // Dispatches on the runtime type; a type that matches none of the branches yields null.
        if (data instanceof LoadImageUrl) {
            return processUrl((LoadImageUrl) data);
        } else if (data instanceof LoadImageFile) {
            return decodeSampledBitmapFromFile(((LoadImageFile) data).getLocalPath(), data.getWidth(),
                    data.getHeight(), mImageCache);
        } else if (data instanceof LoadImageResource) {
            return decodeSampledBitmapFromResource(mResources, ((LoadImageResource) data).getResource(),
                    data.getWidth(), data.getHeight(), mImageCache);
        } else if (data instanceof LoadImageThumb) {
            LoadImageThumb thumb = (LoadImageThumb) data;
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                    thumb.getSourceId(), thumb.getTyle(), null);
            // The media store may have no thumbnail for the id; then the local path, if there is
            // one, is decoded at the requested size.
            if (bitmap == null && thumb.getLocalPath() != null) {
                bitmap = decodeSampledBitmapFromFile(thumb.getLocalPath(), data.getWidth(), data.getHeight(),
                        mImageCache);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * 在当前（后台）线程下载，进度回调给 LoadImage 的监听
     */
    private Bitmap processUrl(final LoadImageUrl data) {
        if (!HttpHelper.hasProtocol(data.getUrl())) {
            return null;
        }
        HttpBitmapRequest request = new HttpBitmapRequest(mContext, data.getDownloadUrl(null), HttpRequest.REQUEST_METHOD_GET, null);
        // The requested width and height are handed to the bitmap request along with the URL.
        request.setMaxMeasureSize(data.getWidth(), data.getHeight());
        request.setHttpListener(new HttpProgressListener() {
            @Override
            public void onProgress(HttpRequest request, float percent, long current, long total) {
                // Runs as bytes arrive and forwards the progress to the request's listeners
                // through LoadImage.
                LoadImage.updateDownloadProgress(data, percent, current, total);
            }

            @Override
            public void onHttpBegin(HttpRequest request) {
            }

            @Override
            public void onHttpFinish(HttpResponse response) {
            }
        });
        // Runs on the calling thread rather than through HttpConnector's queue, so the caller must
        // already be on a background thread.
        HttpResponse response = HttpCore.excuteHttp(request);
        // Any other response, or null, yields null.
        return response instanceof HttpBitmapResponse ? ((HttpBitmapResponse) response).getBitmap() : null;
    }
}
