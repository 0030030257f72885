/*
 * Result handed to the finish listener: a status code, the output size and the request it answers.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

public class LoadImageResponse {

	/** 加载成功 **/
	public static final int LOAD_SUCCESS = 200;

	/** 加载失败 **/
	public static final int LOAD_FAILD = 300;

	/** 加载的loadimage **/
	private LoadImage mLoadImage = null;

	private int mOutWidth = 0;

	private int mOutHeight = 0;

	/** 加载的状态 **/
	private int mStatus = LOAD_FAILD;

	public LoadImageResponse(int status, int outWidth, int outHeight,
			LoadImage loadImage) {
		mStatus = status;
		mOutWidth = outWidth;
		mOutHeight = outHeight;
		mLoadImage = loadImage;
	}

	public static LoadImageResponse createErrorResponse(LoadImage loadImage) {
		// Failures report -1 for both output width and output height.
		return new LoadImageResponse(LoadImageResponse.LOAD_FAILD, -1, -1,
				loadImage);
	}

	public LoadImage getLoadImage() {
		return mLoadImage;
	}

	public int getOutHeight() {
		return mOutHeight;
	}

	public int getOutWidth() {
		return mOutWidth;
	}

	public int getStatus() {
		return mStatus;
	}

	@Override
	public String toString() {
		// Expects a non-null LoadImage, because the text includes that request's cache key.
		return "  mStatus:"+mStatus+"  mOutWidth:"+mOutWidth+"  mOutHeight:"+mOutHeight+"  "+mLoadImage.getCacheKey();
	}
}
