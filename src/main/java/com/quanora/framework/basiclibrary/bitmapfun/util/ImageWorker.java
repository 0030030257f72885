package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageFile;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResource;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResponse;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageThumb;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageUrl;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
@Instrumented
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    /**
     * Fade duration in milliseconds, passed to TransitionDrawable.startTransition.
     */
    private static final int FADE_IN_TIME = 200;

    protected ImageCache mImageCache;
    private ImageCache.ImageCacheParams mImageCacheParams;
    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = false;
    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    /**
     * Guards mPauseWork; background tasks wait on this monitor while work is paused.
     */
    private final Object mPauseWorkLock = new Object();

    protected Resources mResources;

    /**
     * Command codes sent to CacheAsyncTask, so cache I/O runs off the calling thread.
     */
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;

    protected ImageWorker(Context context ){
        mResources = context.getResources();
    }

    /**
     * Load an image specified by the data parameter into an ImageView (override
     * {@link #processBitmap(LoadImage)} to define the processing logic). If the image is found
     * in the memory cache, it is set immediately, otherwise an {@link AsyncTask}
     * will be created to asynchronously load the bitmap.
     *
     * @param data The image request to load.
     * @param imageView The ImageView to bind the loaded image to.
     */

    public void loadImage( LoadImage data, ImageView imageView ){
    	loadImage(data, imageView, null);
    }

    public void loadImage( LoadImage data, ImageView imageView, int resourceId ){
    	// The placeholder is built from the resource before loading starts and is cached under the
    	// request's workspace.
    	loadImage(data, imageView, getResourceBitmap(resourceId, data.getImageWorksapce()));
    }

    public void loadImage( LoadImage data, View view, int resourceId ){
    	loadImage(data, view, getResourceBitmap(resourceId, data.getImageWorksapce()));
    }
    
    /**
     * 从资源图片获取Bitmap
     * @param resourceId resource id of the image
     * @param workspace workspace the cached image belongs to
     * @return the bitmap, or null on failure
     */
    public Bitmap getResourceBitmap( int resourceId, ImageWorkspace workspace ){
    	Bitmap result = null;
    	// The cache key is the prefix plus the numeric id, for example id 42 gives
    	// "resource_appcache42".
    	String cacheKey = "resource_appcache" + resourceId;
    	// Any failure, including a missing cache, is caught and logged, and the method returns
    	// null.
    	try {
    		BitmapDrawable drawable = mImageCache.getBitmapFromMemCache( cacheKey );
    		
    		// Decode again when the cached entry is missing or its bitmap was recycled.
    		if ( drawable == null || drawable.getBitmap().isRecycled() ) {
    			result = decodeResourceBitmap(resourceId);
				drawable = new BitmapDrawable( result );
    		}
    		
    		if ( drawable != null ) {
    			result = drawable.getBitmap();
    		}
    		
    		// Runs on a cache hit too, so the key is always linked to the workspace passed in.
    		mImageCache.addBitmapToMemCache( cacheKey, drawable, workspace );
    		mImageCache.addImageToWorkspace( cacheKey, workspace );
		} catch (Throwable e) {
			PALog.e( TAG, "failed to get resource bitmap." );
		}
    	
    	return result;
    }
    
    public Bitmap decodeResourceBitmap( int resourceId ){
    	InputStream stream = mResources.openRawResource(resourceId);  
        Bitmap bitmap = null;  
        try {
            bitmap =  BitmapFactoryInstrumentation.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {}
        }
    	return bitmap;
    }
    
    public void loadImage( LoadImage data, View view, Bitmap bitmap ){
    	// A request that is incomplete or whose workspace is destroyed gets an error response
    	// instead of a load, and any task still bound to the view is cancelled first.
    	if (data == null || !data.isComplete() || mImageCache.isDestoryWorkspace( data.getImageWorksapce() ) ) {
    		PALog.e( TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  图片请求对象不可用" );
    		
    		cancelPotentialWork(data, view);
    		
    		Bitmap newBitmap = null;
    		// A recycled placeholder is replaced by null, so the view never gets a recycled
    		// bitmap.
    		if( bitmap == null || !bitmap.isRecycled() ){
    			newBitmap = bitmap;
    		}
    		// When the workspace is destroyed, the view is left untouched.
    		if( !mImageCache.isDestoryWorkspace( data.getImageWorksapce() ) ){
    			setViewImageDrawable( view, new BitmapDrawable(mResources, newBitmap ));
    		}
    		LoadImage.finishDownload( LoadImageResponse.createErrorResponse( data ) );
    		return ;
		}
    	
		// Fall back to the view's current bitmap as placeholder
		if( bitmap == null || bitmap.isRecycled() ){
			// With no usable placeholder, the view keeps showing its current bitmap while loading.
			bitmap = getViewBitmap( view );
		}
    	
    	BitmapDrawable value = null;
		if ( mImageCache != null && data.isCacheMemoryAvailable()) {
			value = mImageCache.getBitmapFromMemCache( data.getCacheKey() );
		}
		
		// The key is registered with the workspace even when the memory cache is skipped.
		mImageCache.addImageToWorkspace( data.getCacheKey(), data.getImageWorksapce() );
		
		// On a memory hit, the view is set synchronously and a 200 response reports the cached
		// bitmap's size.
		if (value != null) {
			// Bitmap found in memory cache
			setViewImageDrawable( view, value );
			LoadImage.finishDownload(new LoadImageResponse( 200, value.getBitmap().getWidth(), value.getBitmap().getHeight(), data ) );
		} else if (cancelPotentialWork(data, view)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(view);
			// The AsyncDrawable must be on the view before the task runs. The task finds its view
			// through this drawable, and a later load replaces it to detach the task.
			final AsyncDrawable asyncDrawable = new AsyncDrawable( mResources, bitmap, task);
			setViewImageDrawable( view, asyncDrawable );
			// Executor choice: file, thumbnail and resource requests use the local executor. URL
			// requests use the http-local executor when a local cache entry exists, otherwise the
			// network executor. Any other type uses the network executor.
			if (data instanceof LoadImageFile || data instanceof LoadImageThumb|| data instanceof LoadImageResource ) {
				PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  开启额外线程加载本地图片");
					task.executeOnExecutor(AsyncTask.DUAL_LOCAL_IMAGE_THREAD_EXECUTOR, data);
			}
			else if( data instanceof LoadImageUrl ){
				if( isExistLocalCache( (LoadImageUrl)data ) ){
					PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  开启额外线程加载本地图片");
		    		task.executeOnExecutor(AsyncTask.DUAL_HTTP_LOCAL_IMAGE_THREAD_EXECUTOR, data);
				}
				else{
					PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  开启加载网络图片  URL:"+((LoadImageUrl)data).getUrl());
					task.executeOnExecutor(AsyncTask.DUAL_HTTP_IMAGE_THREAD_EXECUTOR, data);
				}
			}
			else{
				task.executeOnExecutor(AsyncTask.DUAL_HTTP_IMAGE_THREAD_EXECUTOR, data);
			}
		}
    }
    
    /**
     * 从本地缓存中查找是否有资源
     * @param url the image request whose cache key is looked up
     * @return true if a local cache entry exists
     */
    public boolean isExistLocalCache( LoadImageUrl url ){
    	boolean result = false;
    	
    	// With no cache attached, a URL is treated as not cached locally.
    	if( mImageCache != null ){
    		result = mImageCache.hasLocalCache( url.getCacheKey() );
    	}
    	
    	return result;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param bitmap
     */
    public void setLoadingImage( Bitmap bitmap ){
    	mLoadingBitmap = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param resId
     */
    public void setLoadingImage( int resId ){
    	// Decodes the resource at full size, with no sampling.
    	mLoadingBitmap = BitmapFactoryInstrumentation.decodeResource( mResources, resId );
    }

    /**
     * Adds an {@link ImageCache} to this {@link ImageWorker}
     * to handle disk and memory bitmap caching.
     * @param context The context used to create the cache parameters.
     * @param directory The cache directory name.
     */
    public void addImageCache( Context context, String directory) {
        mImageCacheParams = new ImageCache.ImageCacheParams( context, directory );
        mImageCache = ImageCache.getInstance( mImageCacheParams );

        // Disk cache setup runs in the background, so disk lookups made before it completes depend
        // on ImageCache.
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    /**
     * Adds an {@link ImageCache} to this {@link ImageWorker}
     * to handle disk and memory bitmap caching.
     * @param cacheParams The cache parameters to use for the image cache.
     */
    public void addImageCache( ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        mImageCache = ImageCache.getInstance( mImageCacheParams );

        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the background thread.
     */
    public void setImageFadeIn(boolean fadeIn ){
    	mFadeInBitmap = fadeIn;
    }

    /**
     * Also clears the pause so that tasks waiting in doInBackground wake up and see the exit flag.
     */
    public void setExitTasksEarly( boolean exitTasksEarly ){
    	mExitTasksEarly = exitTasksEarly;
    	setPauseWork(false);
    }

    /**
     * Subclasses should override this to define any processing work that must happen to produce
     * the final bitmap. This will be executed in a background thread and be long running. For
     * example, you could resize a large bitmap here, or pull down an image from the network.
     *
     * @param data The data to identify which image to process, as provided by
     *            {@link #loadImage(LoadImage, android.widget.ImageView)}
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap( LoadImage data );

    /**
     * @return The {@link ImageCache} object currently being used by this
     *         ImageWorker.
     */
    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Cancels any pending work attached to the provided view unless it is for the same LoadImage.
     *
     * @param data
     * @param view
     */
    public static boolean cancelPotentialWork( LoadImage data, View view) {
        // Returns true when new work may be started on the view, which is also the case after
        // cancelling a different task.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(view);

        if (bitmapWorkerTask != null) {
            final LoadImage bitmapData = bitmapWorkerTask.data;
            // The task's data is only assigned in doInBackground, so a task that is still queued
            // is always cancelled, even for an equal request.
            if (bitmapData == null || !bitmapData.equals(data) ) {
                bitmapWorkerTask.cancel(true);
                PALog.d(TAG, "httpFrame cancelPotentialWork - " +
                        "cancelled work for " + data);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the view, or an existing task was cancelled
        return true;
    }

    /** 
     * Cancels any work in progress for the given ImageView.
     */
    public static void cancelWork( ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask( imageView );
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
            PALog.d(TAG, "httpFrame cancelWork - cancelled work for " + bitmapWorkerTask.data );
        }
    }

    /**
     * @param view Any view
     * @return Retrieve the currently active work task (if any) associated with this view.
     * null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask( View view) {
        if (view != null) {
            final Drawable drawable = getViewDrawable( view );
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }
    
    private static Bitmap getViewBitmap( View view ){
    	Bitmap result = null;
    	
    	Drawable drawable = getViewDrawable( view );
    	if( drawable instanceof BitmapDrawable ){
    		result = ((BitmapDrawable)drawable).getBitmap();
    	}
    	
		return result;
    }
    
    /**
     * Views other than ImageView carry their image in the background.
     */
    private static Drawable getViewDrawable( View view ){
    	Drawable result = null;
    	
    	if( view instanceof ImageView ){
    		result = ((ImageView)view).getDrawable();
    	}
    	else{
    		result = view.getBackground();
    	}
    	
    	return result;
    }
    
    /**
     * With fade-in, the view's background shows the loading bitmap while the new drawable fades in
     * over it.
     */
    private void setImageDrawable( View view, Drawable drawable ){
    	if (mFadeInBitmap) {
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            drawable
                    });
            // Set background to loading bitmap
            view.setBackgroundDrawable(
                    new BitmapDrawable(mResources, mLoadingBitmap));

            setViewImageDrawable( view, td );
            td.startTransition(FADE_IN_TIME);
        } else {
        	setViewImageDrawable( view, drawable );
        }
    }
    
    private static void setViewImageDrawable( View view, Drawable drawable ){
    	if( view instanceof ImageView ){
    		((ImageView)view).setImageDrawable(drawable);
    	}
    	else{
    		view.setBackgroundDrawable(drawable);
    	}
    }

    /**
     * The actual AsyncTask that will asynchronously download the image.
     */
    private class BitmapWorkerTask extends AsyncTask<LoadImage, Void, BitmapDrawable> {
        private LoadImage data;
        /**
         * A weak reference, so a pending task does not keep a detached view alive.
         */
        private final WeakReference<View> imageViewReference;

        public BitmapWorkerTask(View imageView) {
            imageViewReference = new WeakReference<View>(imageView);
        }

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(LoadImage... params) {
        	// Assigned here on the worker thread; cancelPotentialWork and onPostExecute read it.
        	data = params[0];
        	PALog.d(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  图片加载任务开始");
            Bitmap bitmap = null;


            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                // Re-checks after every wake-up. setPauseWork(false), setExitTasksEarly and
                // onCancelled all notify this lock, and an interrupt just loops back to the check.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }

            // If the image cache is available and this task has not been cancelled by another
            // thread and the ImageView that was originally bound to this task is still bound back
            // to this task and our "exit early" flag is not set then try and fetch the bitmap from
            // the cache
            if (mImageCache != null && !isCancelled() && getAttachedImageView() != null
                    && !mExitTasksEarly) {
            	PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  正在从缩略图缓存中获取图片");
                // The disk lookup is skipped once the view has been rebound to another task.
                bitmap = mImageCache.getBitmapFromDiskCache( data, false, false );
            }
            PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  正在从缩略图缓存中获取图片完毕");

            // If the bitmap was not found in the cache and this task has not been cancelled by
            // another thread and the ImageView that was originally bound to this task is still
            // bound back to this task and our "exit early" flag is not set, then call the main
            // process method (as implemented by a subclass)
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                    && !mExitTasksEarly) {
                // Subclass processing runs only on a disk miss and only while this task still owns
                // the view.
                bitmap = processBitmap(params[0]);
            }

            // Wrap a usable bitmap in a drawable
            BitmapDrawable drawable = null;
            // A null or recycled bitmap produces a null result, which onPostExecute reports as an
            // error.
            if( bitmap != null && !bitmap.isRecycled() ){
            	PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  图片获取成功" +
            			"  width:"+bitmap.getWidth()+"  height:"+bitmap.getHeight()+"  dataWidth:"+data.getWidth()+"  dataHeight:"+data.getHeight());
            	if (Utils.hasHoneycomb()) {
            		drawable = new BitmapDrawable( mResources, bitmap );
            	}
            	else{
            		drawable = new RecyclingBitmapDrawable( mResources, bitmap );
            	}
            }
            else{
            	PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  图片获取失败");
            }
            PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  图片加载任务结束");
            return drawable;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute( BitmapDrawable value ) {
            // if cancel was called on this task or the "exit early" flag is set then we're done
            if (isCancelled() || mExitTasksEarly) {
                // A cancelled task or an early exit discards the result and falls through to the
                // error response.
                value = null;
            }

            final View view = getAttachedImageView();
            // A null view means it was collected or rebound to another task; the request is then
            // answered with an error.
            if ( value != null && view != null ) {
            	// For a destroyed workspace, the bitmap is recycled, nothing is cached, and no
            	// response is sent.
            	if( mImageCache == null || !mImageCache.isDestoryWorkspace( data.getImageWorksapce() ) ){
            		if( mImageCache != null ){
            			mImageCache.addBitmapToMemCache( data, value );
            		}
            		LoadImage.finishDownload(new LoadImageResponse( 200, value.getBitmap().getWidth(), value.getBitmap().getHeight(), data ) );
            		PALog.d(TAG, "httpFrame onPostExecute - setting bitmap");

            		setImageDrawable( view, value );
            	}
            	else{
            		if( value.getBitmap() != null ){
            			value.getBitmap().recycle();
            		}
            	}
            }
            else{
            	LoadImage.finishDownload(LoadImageResponse.createErrorResponse( data ) );
            }
        }

        @Override
        protected void onCancelled( BitmapDrawable value) {
            super.onCancelled(value);
            // Wakes a task blocked in the pause loop so it can see that it was cancelled.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private View getAttachedImageView() {
        	View view = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(view);

            // Compared by identity: only the task the view currently points to may bind its
            // result.
            return this == bitmapWorkerTask ? view : null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * A weak reference, so the drawable on a view does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable( Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could
     * be paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep
     * scrolling smooth.
     * <p>
     * If work is paused, be sure setPauseWork(false) is called again
     * before your fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the
     * background thread will never finish.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            // Changed under the lock so the waiting loops see a consistent value; only un-pausing
            // wakes them.
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground( Object... params ){
            // params[0] must be an Integer command code; unknown codes do nothing.
            switch ((Integer)params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_INIT_DISK_CACHE:
                    initDiskCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
            }
            return null;
        }
    }

    protected void initDiskCacheInternal() {
        if (mImageCache != null) {
            mImageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            // Cleared after close, so the *Internal helpers do nothing until a cache is added
            // again.
            mImageCache = null;
        }
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }
    
    public void getBitmap( LoadImage data, LoadCallback callback ){
    	if( data != null && data.isComplete() ){
    		// This path binds no view: the bitmap is delivered only through the callback.
    		new BitmapDownloadTask( data, callback ).execute(new Void[0]);
    	}
    	else{
    		// An invalid request still calls back, with null, when a callback is present.
    		PALog.e(TAG, "imagecache manager " + " threadName:"+Thread.currentThread().getName()+"  图片请求对象不可用");
    		if( callback != null ){
    			callback.onFinish(null);
    		}
    		else{
    			PALog.e(TAG, "imagecache manager " + " threadName:"+Thread.currentThread().getName()+ "  callback  为null");
    		}
    		return ;
    	}
    }
    
    private class BitmapDownloadTask extends AsyncTask< Void, Void, Bitmap > {

    	private LoadCallback callback;
    	private LoadImage data;
    	
    	public BitmapDownloadTask( LoadImage data, LoadCallback callback ){
    		this.callback = callback;
    		this.data = data;
    	}
    	
		@Override
		protected Bitmap doInBackground( Void... params ) {
			Bitmap result = null;
			
			if ( mImageCache != null && data.isCacheMemoryAvailable()) {
				final BitmapDrawable value = mImageCache.getBitmapFromMemCache( data.getCacheKey() );
				if( value != null && value.getBitmap() != null && !value.getBitmap().isRecycled() ){
					result = value.getBitmap();
				}
			}
			
			 // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                // Same pause handling as BitmapWorkerTask, woken by setPauseWork(false) or
                // setExitTasksEarly.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }
			
            if (mImageCache != null
            		&& !isCancelled() ) {
            	PALog.d(TAG, "imagecache manager "+" threadName:"+Thread.currentThread().getName()+"  正在从缩略图缓存中获取图片");
                result = mImageCache.getBitmapFromDiskCache( data, false, false);
            }
            
            // Subclass processing runs only when no cache returned a bitmap and the task was not
            // cancelled.
            if ( result == null
            		&& !isCancelled() ) {
                result = processBitmap( data );
            }
			
			return result;
		}
    	
    	@Override
    	protected void onPostExecute(Bitmap result) {
    		super.onPostExecute(result);
    		
    		if( callback != null ){
    			// Runs on the task's completion; the result is null when no bitmap was found.
    			callback.onFinish( result );
    		}
    		else{
    			PALog.e(TAG, "imagecache manager callback  为null" );
    		}
    	}
    }
    
    /**
     * Receives the bitmap from getBitmap, or null when the request is invalid or the load fails.
     */
    public static interface LoadCallback{
    	public void onFinish( Bitmap result );
    }
}
