/*
 * Base request for loading one image: target size, crop flag, memory and storage cache switches,
 * owning workspace, and a listener with an optional Handler. Subclasses supply the cache key, the
 * source key and a completeness check. The static helpers convert between widths and style names
 * and deliver progress and finish callbacks, choosing the thread by whether a Handler is set and
 * whether the caller is on the main looper.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import android.os.Handler;
import android.os.Looper;

import com.quanora.framework.basiclibrary.bitmapfun.listener.LoadImageProgressListener;
import com.quanora.framework.basiclibrary.bitmapfun.listener.LoadImageSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.Serializable;

/**
 * loadimage的基类
 */
public abstract class LoadImage implements Serializable{

	private static final long serialVersionUID = -1553083837863333470L;
	private static final String TAG = LoadImage.class.getSimpleName();

	public static final int MAX_WIDTH = 960;
	public static final int MAX_HEIGHT = 960;


	/** 将宽度转换为样式名 不足则默认最小的 **/
	public static String getStyleNameByWidth(int width) {
		// Picks the largest style whose threshold the width reaches. 600 is not above 600, so 600
		// gives small480 while 700 gives small600; anything under 160, including zero or negative
		// widths, gives small.
		String ret;
		if (width >= 810) {
			ret = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_810;
		} else if (width > 600) {
			ret = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_600;
		} else if (width >= 480) {
			ret = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_480;
		} else if (width >= 360) {
			ret = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_360;
		}else if(width >= 160){
			ret=LoadImageUrl.STYLE_NAME_IMAGE_SMALL_160;
		} else if (width >= 100) {
			ret = LoadImageUrl.STYLE_NAME_IMAGE_SMALL;
		} else {
			ret = LoadImageUrl.STYLE_NAME_IMAGE_SMALL;
		}
		return ret;
	}

	/** 将样式名转换为宽度 不足则默认最小的 **/
	public static int getWidthByStyleName(String styleName) {
		// Reverses the mapping above for the five sized styles; null, "small" and any unknown name
		// give 100.
		int ret;
		if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_810.equals(styleName)) {
			ret = 810;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_600.equals(styleName)) {
			ret = 600;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_480.equals(styleName)) {
			ret = 480;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_360.equals(styleName)) {
			ret = 360;
		}else if(LoadImageUrl.STYLE_NAME_IMAGE_SMALL_160.equals(styleName)){
			ret=160;
		} else {
			ret = 100;
		}
		return ret;
	}

	/** 回调下载进度 **/
	public static void updateDownloadProgress(final LoadImage loadImage,
			final float percent, final long downloadLength,
			final long sumLength) {
		// Progress goes only to a LoadImageProgressListener; a plain listener or a null listener
		// gets nothing.
		if (loadImage.getListener() instanceof LoadImageProgressListener) {
			Handler handler = loadImage.getHandler();
			final LoadImageProgressListener httpLinstener = (LoadImageProgressListener) loadImage
					.getListener();
			if (handler != null) {
				PALog.i(
						TAG,
						"imagecache manager threadName:"
								+ Thread.currentThread().getName()
								+ " UI线程回调  progress  当前进度:" + percent + "  当前下载:"
								+ downloadLength + "  总长度:" + sumLength);
				// With a Handler the callback is always posted, even when the caller is already on
				// the main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						httpLinstener.onLoadImageProgress(loadImage, percent,
								downloadLength, sumLength);
					}
				});
			} else {
				PALog.i(
						TAG,
						"imagecache manager threadName:"
								+ Thread.currentThread().getName()
								+ " 非UI线程回调  progress  当前进度:" + percent + "  当前下载:"
								+ downloadLength + "  总长度:" + sumLength);
				try {
					// Without a Handler, a call from the main thread moves to a new thread, and a
					// call from any other thread runs the listener inline.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								httpLinstener.onLoadImageProgress(loadImage,
										percent, downloadLength, sumLength);
							}
						}).start();
					} else {
						httpLinstener.onLoadImageProgress(loadImage, percent,
								downloadLength, sumLength);
					}
				} catch (Exception e) {
					// Only failures from starting the thread or from an inline listener land here;
					// they are printed and rethrown as a RuntimeException.
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}
		}
	}

	/** 下载完成的listner **/
	public static void finishDownload(final LoadImageResponse response) {
		final LoadImage loadImage = response.getLoadImage();
		PALog.i(TAG, "imagecache manager threadName:"
				+ Thread.currentThread().getName() + " 回调 finish  "+response);
		// mListener is declared as LoadImageSimpleListener, so this test only filters out a null
		// listener.
		if (loadImage.getListener() instanceof LoadImageSimpleListener) {
			Handler handler = loadImage.getHandler();
			final LoadImageSimpleListener httpLinstener = loadImage
					.getListener();
			if (handler != null) {
				// Unlike progress, finish runs inline when the caller is already on the main
				// looper and is posted to the Handler otherwise.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					httpLinstener.onLoadImageFinish(response);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							httpLinstener.onLoadImageFinish(response);
						}
					});
				}
			} else {
				try {
					// Without a Handler the progress rule applies: leave the main thread,
					// otherwise call inline.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								httpLinstener.onLoadImageFinish(response);
							}
						}).start();
					} else {
						httpLinstener.onLoadImageFinish(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}
		}
	}

	/** 是否启用缓存内存中 **/
	protected boolean cacheMemoryAvailable = false;

	/** 图片的工作空间 **/
	private ImageWorkspace mImageWorksapce;

	/** 是否启用缓存到sdcard中 **/
	protected boolean cacheStoregeAvailable = false;

	/** 是否裁剪 **/
	protected boolean isCut = false;

	/** 宽度 **/
	protected int width = MAX_WIDTH;

	/** 高 **/
	protected int height = MAX_HEIGHT;

	/** 加载监听 **/
	private LoadImageSimpleListener mListener;

	/**
	 * Set together with mListener by setLoadListener; null makes the static helpers apply their
	 * thread rules.
	 */
	private Handler mHandler;

	/**
	 * Overwrites the MAX_WIDTH and MAX_HEIGHT field defaults with whatever is passed, zero
	 * included.
	 */
	public LoadImage(ImageWorkspace workspace, int width, int height,
			boolean cacheMemoryAvailable, boolean cacheStoregeAvailable,
			boolean isCut) {
		super();
		this.mImageWorksapce = workspace;
		this.width = width;
		this.height = height;
		this.cacheMemoryAvailable = cacheMemoryAvailable;
		this.cacheStoregeAvailable = cacheStoregeAvailable;
		this.isCut = isCut;
	}

	/**
	 * The subclasses here compute this once and keep it, so later setters do not change a key that
	 * was already computed.
	 */
	public abstract String getCacheKey();

	public Handler getHandler() {
		return mHandler;
	}

	public int getHeight() {
		return height;
	}

	/** loadimage的工作空间 */
	public ImageWorkspace getImageWorksapce() {
		return mImageWorksapce;
	}

	public LoadImageSimpleListener getListener() {
		return mListener;
	}

	/**
	 * 返回loading图片的id
	 */
	public int getLoadingImageResId() {
		return loadingImageResId;
	}

	/** 资源,本地图片，url地址等独有的键值 **/
	public abstract String getSrcKey();

	public int getWidth() {
		return width;
	}

	public boolean isCacheMemoryAvailable() {
		return cacheMemoryAvailable;
	}

	public boolean isCacheStoregeAvailable() {
		return cacheStoregeAvailable;
	}

	public abstract boolean isComplete();

	public boolean isCut() {
		return isCut;
	}

	public void setCacheMemoryAvailable(boolean cacheMemoryAvailable) {
		this.cacheMemoryAvailable = cacheMemoryAvailable;
	}

	public void setCacheStoregeAvailable(boolean cacheStoregeAvailable) {
		this.cacheStoregeAvailable = cacheStoregeAvailable;
	}

	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLoadListener(LoadImageSimpleListener listener,
			Handler handler) {
		mListener = listener;
		mHandler = handler;
	}

	public void setWidth(int width) {
		this.width = width;
	}


	private int loadingImageResId; //加载时显示的图片id

}
