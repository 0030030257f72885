/*
 * Loads a bundled image resource by id, with storage caching and cropping always off.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;

/**
 * 本地默认的图片资源
 */
public class LoadImageResource extends LoadImage {
	private static final long serialVersionUID = 1L;
	private int mResource;
	/**
	 * This prefix keeps resource keys apart from keys built from other sources.
	 */
	private final String RESOURCE_FLAG = "imgcache_resource";
	private String mCacheKey = null;
	private String mSrcKey = null;

	public LoadImageResource(ImageWorkspace workspace, int resource,
			int width, int height,
			boolean cacheMemoryAvailable) {
		super(workspace, width, height, cacheMemoryAvailable, false, false);
		mResource = resource;
	}

	public LoadImageResource(ImageWorkspace workspace,
			int resource, boolean cache) {
		super(workspace, MAX_WIDTH, MAX_HEIGHT, cache, false, false);
		mResource = resource;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// For resource 5 at the default size the hashed text is "imgcache_resource5960960";
			// isCut is not part of it.
			mCacheKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource + width + height);
		}
		return mCacheKey;
	}

	public int getResource() {
		return mResource;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource);
		}
		return mSrcKey;
	}

	@Override
	public boolean isComplete() {
		// Any positive id counts as complete; zero or negative ids do not.
		return mResource > 0;
	}

}
