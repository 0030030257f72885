/*
 * Loads an image from a local file path. The constructors chain down to one that passes the memory
 * cache flag, the storage cache flag and the size to LoadImage, with cropping always off. The
 * shorter forms default to no caching and MAX_WIDTH by MAX_HEIGHT.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;

import java.io.File;

/**
 * 主要是对于本地图片的转换，可以做质量的优化，显示大小，尺寸的调整
 */
public class LoadImageFile extends LoadImage {
	private static final long serialVersionUID = 7104020755219869839L;
	private String mLocalPath;
	private String mCacheKey = null;
	private String mSrcKey = null;

	public LoadImageFile(ImageWorkspace workspace, String localPath) {
		this(workspace, localPath, false);
	}

	public LoadImageFile(ImageWorkspace workspace,
			String localPath, boolean cache) {
		this(workspace, localPath, cache, MAX_WIDTH, MAX_HEIGHT);
	}

	public LoadImageFile(ImageWorkspace workspace,
			String localPath, boolean cache, int width, int height) {
		this(workspace, localPath, cache, false, width, height);
	}

	//根据样式名确定宽高
	public LoadImageFile(ImageWorkspace workspace,
			String localPath, boolean cache, String styleName) {
		// The style's width serves as both width and height: "small360" gives 360 by 360, and an
		// unknown name gives 100 by 100.
		this(workspace, localPath, cache, false, LoadImage.getWidthByStyleName(styleName), LoadImage.getWidthByStyleName(styleName));
	}
	
	public LoadImageFile(ImageWorkspace workspace,
			String localPath, boolean cache, boolean cacheStoregeAvailable, int width,
			int height) {
		super(workspace, width, height, cache, cacheStoregeAvailable, false);
		mLocalPath = localPath;
	}

	@Override
	public String getCacheKey() {
		// Hashed once from path, width, height and isCut, then reused.
		if (mCacheKey == null) {
			mCacheKey = Utils.hashKeyForDisk(mLocalPath + width + height
					+ isCut);
		}
		return mCacheKey;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(mLocalPath);
		}
		return mSrcKey;
	}

	@Override
	public boolean isComplete() {
		// Checks the file system on every call; a null path, a missing path or a directory counts
		// as incomplete.
		return mLocalPath != null && new File(mLocalPath).isFile();
	}
	
	@Override
	public String toString() {
		return "LoadImageFile [mLocalPath=" + mLocalPath + ", width=" + width
				+ ", height=" + height + ", cacheMemoryAvailable="
				+ cacheMemoryAvailable + ", cacheStoregeAvailable="
				+ cacheStoregeAvailable + "]";
	}
}
