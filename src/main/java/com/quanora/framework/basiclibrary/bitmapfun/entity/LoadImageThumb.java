/*
 * Requests a local media thumbnail by source id and thumbnail kind, with memory caching on and
 * storage caching and cropping off.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import android.content.Context;
import android.provider.MediaStore;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;

/**
 * 本地缩略图 type为类型 为了兼容imagemanager
 */
public class LoadImageThumb extends LoadImage {

	private final Context mApplication;
	private final int mTyle;
	private final int mSourceId;
	private String mCacheKey = null;
	private String mSrcKey = null;
	private final String THUMB_FLAG = "imgcache_thumb";
	private String mLocalPath = null;

	public LoadImageThumb(ImageWorkspace workspace, Context context,
			String filepath, int type, int sourceId, int width, int height) {
		super(workspace, width, height, true, false, false);

		// Only the application context is kept, so the request does not hold the caller's context.
		mApplication = context.getApplicationContext();
		mTyle = type;
		mSourceId = sourceId;
		mLocalPath = filepath;
	}

	public Context getApplication() {
		return mApplication;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// Both keys use source id and kind, not the file path, so two paths with the same id
			// and kind share an entry.
			mCacheKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId + mTyle
					+ width + height);
		}
		return mCacheKey;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public int getSourceId() {
		return mSourceId;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId + mTyle);
		}
		return mSrcKey;
	}

	public int getTyle() {
		return mTyle;
	}

	@Override
	public boolean isComplete() {
		// Complete only for the MICRO_KIND and MINI_KIND thumbnail kinds.
		return mTyle == MediaStore.Images.Thumbnails.MICRO_KIND
				|| mTyle == MediaStore.Images.Thumbnails.MINI_KIND;
	}
}
