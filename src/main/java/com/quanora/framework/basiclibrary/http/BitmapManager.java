/*
 * Loads bitmaps for views from file paths or drawable resources, and keeps decoded results in an
 * in-memory map of soft references keyed by source and target size. Each view loader first checks
 * the map on the calling thread and applies a hit at once. On a miss it decodes on a new thread,
 * optionally caches the result, and posts the view update to the given Handler. initCache must run
 * before any cache lookup or store, because the map is created there. Failures reach an optional
 * ErrorCallback with the caller's errorObject.
 */
package com.quanora.framework.basiclibrary.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.framework.basiclibrary.http.bitmap.HttpBitmapRequest;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;
import com.quanora.framework.basiclibrary.http.util.DownloadFileSaveUtil;
import com.quanora.framework.basiclibrary.http.util.FileUtil;
import com.quanora.framework.basiclibrary.log.PALog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * All background decodes take this lock, so only one decode runs at a time across both the path
 * and the resource loaders.
 */
@Instrumented
public class BitmapManager {
	private final String TAG = "BitmapManager";
	private final Object OB_LOCKED = new Object();
	private static BitmapManager mInstance;
	private static final String CACHE_RESOURCE = "resource";
	/**
	 * Only used in the initCache log line, which reports 6M or 6291456 bytes; the map itself has
	 * no size limit.
	 */
	private final int DEFAULT_MEMORY_SIZE = 1024 * 1024 * 6;
	private final float DEFAULT_MEMORY_SIZE_PERCENT = 1 / 2f;
	/**
	 * Stays null until initCache runs; every read and write goes through the synchronized cache
	 * methods.
	 */
	private HashMap<String, SoftReference<Bitmap>> mBitmapCache;

	private BitmapManager() {

	}



	private static BitmapManager getInstance() {
		if (mInstance == null) {
			mInstance = new BitmapManager();
		}
		return mInstance;
	}



	/**
	 * 初始化临时文件目录与内存缓存
	 * 
	 * @param context
	 */
	public void initCache(Context context) {
		FileUtil.initTempRootPath(context);
		PALog.d(TAG, "httpFrame initCache 实际设置缓存大小M：" + DEFAULT_MEMORY_SIZE / 1024 / 1024
				+ "M   Bytes:" + DEFAULT_MEMORY_SIZE);
		// Replacing the map drops everything cached before, so calling initCache again empties the
		// cache.
		mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}



	/**
	 * 将bitmap放到内存缓存中，使用 软引用 , 如果软引用中的bitmap被释放，则在读取时移除软引用
	 * 
	 * @param cacheKey
	 * @param bmp
	 */
	private synchronized void cacheNetworkBitmap(String cacheKey, Bitmap bmp) {
		if (bmp == null || bmp.isRecycled()) {
			PALog.e(TAG, "httpFrame cacheNetworkBitmap 请不要缓存一个已经被释放资源的图片");
			return ;
		}
		PALog.i(TAG, "httpFrame cacheSoftReferenceBitmap 将" + cacheKey
				+ "缓存到内存当中  当前已缓存数:" + mBitmapCache.size()+"  height:"+bmp.getHeight()+"  width:"+bmp.getWidth());
		// A second put with the same key replaces the earlier reference.
		mBitmapCache.put(cacheKey, new SoftReference<Bitmap>(bmp));
	}



	/**
	 * 从网络-缓存中获取bitmap
	 * 
	 * @param httpRequest
	 * @return
	 */
	private Bitmap getBitmap(HttpBitmapRequest httpRequest, Context context) {
		// 先从内存中获取图片
		String cacheUrl = httpRequest.getBitmapCacheUrl();
		Bitmap bmp = null;
		bmp = getBitmapFromCacheByUrl(cacheUrl);
		if (bmp != null && !bmp.isRecycled()) {
			PALog.i(TAG, "httpFrame getBitmap  已经存在内存中  正在从内存中获取图片");
			return bmp;
		}

		// 如果内存中不存在图片 ，则发起请求获取对应图片
		requestBitmap(httpRequest, context);
		return null;
	}



	/**
	 * 该方法用于 获取并且设置 路径 对应图片
	 * 
	 * @param handler
	 *            用于在主线程中设置图片
	 * @param context
	 * @param imagePath
	 */
	private void getBitmap(final View iv, final Context context,
			final String imagePath, Handler handler) {
		// Defaults to no caching, no target size and no error callback, through the overloads
		// below.
		getBitmap(iv, context, imagePath, handler, false);
	}



	private void getBitmap(final View iv, final Context context,
			final String imagePath, Handler handler, boolean isCache) {
		getBitmap(iv, context, imagePath, handler, isCache, -1, -1);
	}



	private void getBitmap(final View iv, final Context context,
			final String imagePath, Handler handler, boolean isCache,
			int scaleWidth, int scaleHeight) {
		getBitmap(iv, context, imagePath, handler, isCache, scaleWidth,
				scaleHeight, null, null);
	}



	private void getBitmap(final View iv, final Context context,
			final String imagePath, final Handler handler, final boolean isCache,
			final int scaleWidth, final int scaleHeight,
			final ErrorCallback errorCallback, final Object errorObject) {
		// The cache key joins the path and both sizes with "_" separators. For example, "a.jpg" with
		// the default -1, -1 becomes "a.jpg_-1_-1". The write at the end of the worker thread must
		// build the same string.
		String cacheUrl = imagePath + "_" + scaleWidth + "_" + scaleHeight;
		Bitmap bitmap = getBitmapFromCacheByUrl(cacheUrl);
		// A hit is applied on the caller's thread at once, with no thread started.
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
			setBitmapToView(iv, bitmap, errorCallback, errorObject);
			return;
		}

		new Thread() {

			@Override
			public void run() {
				super.run();
				// Decodes queue behind one another on this lock, while the cache check above runs
				// without it.
				synchronized (OB_LOCKED) {
					try {
						Bitmap bitmap = null;
						// Both sizes must be positive to be used; otherwise, as with the default
						// -1 and -1, decoding is capped at 960 by 960. The key still holds -1_-1,
						// so a later explicit 960, 960 request misses this entry.
						if (scaleWidth > 0 && scaleHeight > 0) {
							bitmap = BitmapUtils.getBitmap(imagePath,
									scaleWidth, scaleHeight, null);
						} else {
							bitmap = BitmapUtils
									.getBitmap(imagePath, 960, 960, null);
						}
						// 按圖片旋轉角度旋轉圖片
						int degree = BitmapUtils.readPictureDegree(imagePath);
						// Rotation happens after decoding and before caching, so cached bitmaps
						// are already upright.
						if (degree > 0) {
							bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
						}

						if (isCache && bitmap != null && !bitmap.isRecycled()) {
							cacheNetworkBitmap(imagePath + "_" + scaleWidth + "_" + scaleHeight,
									bitmap);
						}
						setBitmapToView(handler, iv, bitmap, errorCallback,
								errorObject);
					} catch (Exception e) {
						e.printStackTrace();
						// This callback is posted to the handler's thread.
						if (errorCallback != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									errorCallback.onError(errorObject);
								}
							});
						}
					}
				}
			}
		}.start();
	}



	private Bitmap getBitmapByResource(Context context, int resId) {
		// This key has no size suffix: resId 5 gives "resource5", while the view loader below uses
		// "resource5_-1_-1". The two methods never share entries.
		String cacheUrl = CACHE_RESOURCE + resId;
		Bitmap bmp = getBitmapFromCacheByUrl(cacheUrl);
		if (bmp != null && !bmp.isRecycled()) {
			PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
			return bmp;
		}

		bmp = BitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
		// A null decode result is turned away by cacheNetworkBitmap and just returned as null.
		cacheNetworkBitmap(CACHE_RESOURCE + resId, bmp);
		return bmp;
	}



	private void getBitmapByResource(final View view, final Context context,
			final Handler handler, final int resId, int scaleWidth, int scaleHeight,
			boolean isCache) {
		getBitmapByResource(view, context, handler, resId, scaleWidth,
				scaleHeight, isCache, null, null);
	}



	private void getBitmapByResource(final View view, final Context context,
			final Handler handler, final int resId, final int scaleWidth,
			final int scaleHeight, final boolean isCache,
			final ErrorCallback errorCallback, final Object errorObject) {
		// Follows the path loader's key format with the "resource" prefix before the id.
		String cacheUrl = CACHE_RESOURCE + resId + "_" + scaleWidth + "_" + scaleHeight;
		Bitmap bitmap = getBitmapFromCacheByUrl(cacheUrl);
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
			setBitmapToView(view, bitmap, errorCallback, errorObject);
			return;
		}

		new Thread() {

			@Override
			public void run() {
				super.run();
				synchronized (OB_LOCKED) {
					try {
						Bitmap bitmap = null;
						if (scaleWidth > 0 && scaleHeight > 0) {
							bitmap = BitmapUtils.getBitmap(resId, context,
									scaleWidth, scaleHeight, null);
						} else {
							bitmap = BitmapUtils
									.getBitmap(resId, context, 960, 960, null);
						}

						if (isCache && bitmap != null && !bitmap.isRecycled()) {
							cacheNetworkBitmap(CACHE_RESOURCE + resId + "_" + scaleWidth
									+ "_" + scaleHeight, bitmap);
						} 
						setBitmapToView(handler, view, bitmap, errorCallback,
								errorObject);
					} catch (Exception e) {
						e.printStackTrace();
						if (errorCallback != null) {
							// Unlike the path loader, this callback runs on the worker thread
							// itself and is not posted to the handler.
							errorCallback.onError(errorObject);
						}
					}
				}
			}
		}.start();
	}



	/**
	 * 从内存缓存中获取图片
	 * 
	 * @param cacheUrl
	 * @return
	 */
	private synchronized Bitmap getBitmapFromCacheByUrl(String cacheUrl) {
		// A null key is treated as a miss without touching the map.
		if (cacheUrl == null) {
			return null;
		}
		SoftReference<Bitmap> softReference = mBitmapCache.get(cacheUrl);
		if (softReference != null) {
			Bitmap bGroup = softReference.get();
			if (bGroup != null && !bGroup.isRecycled()) {

				return bGroup;
			} else {
				// Drops entries whose bitmap was reclaimed or recycled, so the same key is not
				// checked again.
				mBitmapCache.remove(cacheUrl);
			}
		}
		return null;
	}



	/**
	 * 获取URL对应的已下载本地文件的绝对路径
	 * 
	 * @param context
	 * @param url
	 */
	private String getLocalPathByUrl(Context context, String url) {
		// An empty parameter makes the lookup key just the URL.
		return getLocalPathByUrl(context, url, "");
	}



	/**
	 * 获取URL对应的已下载本地文件的绝对路径
	 * 
	 * @param context
	 * @param url
	 */
	private String getLocalPathByUrl(Context context, String url, String parameter) {
		String localFilePath = null;
		// The stored record is looked up by the URL with the parameter appended; a record that is
		// not finished gives null.
		DownloadFileSaveUtil.DownloadFileSave mDownloadFileSave = DownloadFileSaveUtil.getFile(context, url
				+ parameter);
		if (mDownloadFileSave != null) {
			int downloadStatus = mDownloadFileSave.getDownloaStatus();
			// 100表示下载成功
			if (downloadStatus == 100) {
				localFilePath = mDownloadFileSave.getFilePath();

			}
		}
		return localFilePath;
	}



	/**
	 * 从内存缓存或者本地缓存文件获取对应的图片
	 * 
	 * @return
	 */
	private Bitmap getSmallBitmapFromCache(Context context, final String imagePath,
			String type, final Handler handler) {

		// Path and type are joined with no separator, so this key never matches the "_" keys built
		// by the view loaders.
		final String cacheUrl = imagePath + type;
		Bitmap bmp = getBitmapFromCacheByUrl(cacheUrl);
		if (bmp != null && !bmp.isRecycled()) {
			PALog.i(TAG, "getBitmapFromCache  从内存中获取资源文件");
		} else {
			// On a miss the file cache is tried; a decoded file is returned without being put into
			// the memory map.
			String filePath = DownloadFileSaveUtil.getUsableCachePath(context, cacheUrl);

			if (filePath != null) {

				bmp = BitmapUtils.getBitmap(filePath, 960, 960, null);
			} else {
				bmp = null;
			}
		}
		return bmp;
	}



	private void setBitmapToView(Handler handler, final View v, final Bitmap bmp,
			final ErrorCallback errorCallback, final Object errorObject) {

		// The view is changed on the handler's thread; any exception there is printed and not
		// passed to the error callback.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					setBitmapToView(v, bmp, errorCallback, errorObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	private void setBitmapToView(final View v, final Bitmap bmp,
			final ErrorCallback errorCallback, Object errorObject) {

		// The early return happens only when a callback is given; without one, execution goes on
		// to the view.
		if (bmp == null || bmp.isRecycled()) {
			PALog.e(TAG, "资源已经被释放  无法渲染view");

			if (errorCallback != null) {
				errorCallback.onError(errorObject);
				return;
			}
		}
		// An ImageView gets the bitmap as its content; any other View gets it as its background.
		if (v instanceof ImageView) {

			((ImageView) v).setImageBitmap(bmp);
		} else {

			v.setBackgroundDrawable(new BitmapDrawable(bmp));
		}
	}



	private void requestBitmap(HttpBitmapRequest httpRequest,
			Context context) {
		HttpConnector.sendHttpRequest(httpRequest);
	}



	public void removeCacheLocalBitmap(Context context, String imgId) {
	}



	public void removeCacheLocalBitmap(Context context, List<String> imgId) {
	}

	/**
	 * The errorObject given to a loader is passed back unchanged, so one callback can tell apart
	 * the requests that failed.
	 */
	public static interface ErrorCallback {

		abstract void onError(Object errorObject);
	}

}
