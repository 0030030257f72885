/*
 * Requests an image by address, or by a key that a TokenCallback turns into an address. It holds
 * the style name constants and maps a target width to one of them. getDownloadUrl builds the final
 * address: addresses with a protocol are used as given, except that hosts matched by
 * isQiNiuImageUrl get sizing parameters in place of their query; any other value is resolved
 * through the callback with a style name.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import com.quanora.framework.basiclibrary.bitmapfun.util.Utils;
import com.quanora.framework.basiclibrary.http.HttpHelper;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.Tools;

import java.net.URLDecoder;

/**
 * 加载网络图片的类。通过isCut决定服务器裁剪的方式
 */
public class LoadImageUrl extends LoadImage {
	private static final long serialVersionUID = -419151094685156662L;

	public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";

	public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";

	public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";

	public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
	
	public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";

	/** 用户正常图片 **/
	public static final String STYLE_NAME_IMAGE_SMALL = "small";

	public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";

	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";

	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";

	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";

	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";

	private String mUrl = null;
	/** 缓存的键值 **/
	private String mCacheKey = null;
	private String mSrcKey = null;

	/**
	 * The shorter constructors turn both caches on; in the last one, isTailored is the crop flag
	 * passed to LoadImage.
	 */
	public LoadImageUrl(ImageWorkspace workspace, String url, int width,
			int height) {
		this(workspace, url, true, true, width, height, false);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, int width,
			int height, boolean isCut) {
		this(workspace, url, true, true, width, height, isCut);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url,
			boolean cacheMemoryAvailable, boolean cacheStoregeAvailable) {
		this(workspace, url, cacheMemoryAvailable, cacheStoregeAvailable,
				MAX_WIDTH, MAX_HEIGHT, false);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url,
			boolean cacheMemoryAvailable, boolean cacheStoregeAvailable,
			int width, int height, boolean isTailored) {
		super(workspace, width, height, cacheMemoryAvailable,
				cacheStoregeAvailable, isTailored);

		mUrl = url;
	}

	/** 正常尺寸 **/
	public static String getCacheKey(String url, int width, int height,
			boolean isCut) {
		String name;
		// A size joins the key only when both sides are positive and neither equals the max. 300
		// by 200 without cropping gives url + "300200false", while 960 by 500 or 0 by 200 give
		// just the url.
		if (width > 0 && height > 0 && width != MAX_WIDTH
				&& height != MAX_HEIGHT) {
			// 非原有的尺寸 都用新的尺寸
			name = url + width + height + isCut;
		} else {
			// 只有原来的尺寸
			name = url;
		}
		return name;
	}

	public static String getCacheKey(String url, String styleName) {
		String name;
		// A null style name leaves the plain url as the key.
		if (styleName != null) {
			// 非原有的尺寸 都用新的尺寸
			name = url + styleName;
		} else {
			// 只有原来的尺寸
			name = url;
		}
		return name;
	}

	public static boolean isQiNiuImageUrl(String url) {
		return url != null && (url.contains("qiniudn") || url.contains("fs-txt.example"));
	}

	/** 将宽度转换为样式名 不足则默认最小的 用来对于url进行封装处理的 **/
	private String getStyleName(int width, boolean isCut) {
		String ret;
		// With cropping, widths step down through 270, 200, 160 and 120, and anything lower gives
		// smallj80.
		if (isCut) {

			if (width >= 270) {
				ret = STYLE_NAME_CLIP_IMAGE_SMALL_270;
			} else if (width >= 200) {
				ret = STYLE_NAME_CLIP_IMAGE_SMALL_200;
			} else if (width >= 160) {
				ret = STYLE_NAME_CLIP_IMAGE_SMALL_160;
			} else if (width >= 120) {
				ret = STYLE_NAME_CLIP_IMAGE_SMALL_120;
			} else {
				ret = STYLE_NAME_CLIP_IMAGE_SMALL_80;
			}
		} else {

			// Without cropping, a width between two sized styles takes the nearer one, and ties go
			// up. 540 is 60 from both 600 and 480 and gives small600; 400 gives small360; 260 ties
			// and gives small360; below 160 gives small.
			if (width >= 810) {
				ret = STYLE_NAME_IMAGE_SMALL_810;
			} else if (width > 600) {
				ret = STYLE_NAME_IMAGE_SMALL_600;
			} else if (width >= 480) {
				// 选择近的值
				int deltaMiddle = Math.abs(width - 600);
				int deltaMin = Math.abs(width - 480);
				if (deltaMiddle <= deltaMin) {
					ret = STYLE_NAME_IMAGE_SMALL_600;
				} else {
					ret = STYLE_NAME_IMAGE_SMALL_480;
				}
			} else if (width >= 360) {
				// 选择近的值
				int deltaMiddle = Math.abs(width - 480);
				int deltaMin = Math.abs(width - 360);
				if (deltaMiddle <= deltaMin) {
					ret = STYLE_NAME_IMAGE_SMALL_480;
				} else {
					ret = STYLE_NAME_IMAGE_SMALL_360;
				}
			}else if(width >= 160){
				// 选择近的值
				int deltaMiddle = Math.abs(width - 360);
				int deltaMin = Math.abs(width - 160);
				if (deltaMiddle <= deltaMin) {
					ret = STYLE_NAME_IMAGE_SMALL_360;
				} else {
					ret = STYLE_NAME_IMAGE_SMALL_160;
				}
			}
			else if (width >= 100) {
				ret = STYLE_NAME_IMAGE_SMALL;
			} else {
				ret = STYLE_NAME_IMAGE_SMALL;
			}
		}
		return ret;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// Unlike the static getCacheKey, this always includes size and crop flag and hashes
			// the result.
			mCacheKey = Utils.hashKeyForDisk(mUrl + width + height + isCut);
		}
		return mCacheKey;
	}

	/** 获取调整到最佳宽度的图片url http url qiniu这两种，图片裁剪独立封装 **/
	public String getDownloadUrl(TokenCallback tokenCallback) {

		String url = getUrl();
		// tokenCallback is used only for values without a protocol, and there it must be non-null.
		if (HttpHelper.hasProtocol(url)) {

			int imgWidth = getWidth();
			int imgHeight = getHeight();
			// Sizing is added only for positive sizes on matching hosts. Mode 1 crops and mode 2
			// does not: path/a.jpg?v=1 at 300 by 200 without cropping becomes
			// path/a.jpg?imageView2/2/w/300/h/200.
			if (imgWidth > 0 && imgHeight > 0) {
				if (LoadImageUrl.isQiNiuImageUrl(url)) {
					// 如果当前是七牛，则进行配置进行下载
					// 如果有参数，就去掉这些东西
					if (url.contains("?")) {
						url = url.substring(0, url.indexOf("?"));
					}
					// 七牛的图片裁剪功能1/2有区别，1代表自动判断构图点
					if (isCut) {
						url += ("?imageView2/1/w/" + imgWidth + "/h/" + imgHeight);
					} else {
						url += ("?imageView2/2/w/" + imgWidth + "/h/" + imgHeight);
					}

				}
			}
		} else {
			// 如果不是以http开头
			String iamgeName = getStyleName(getWidth(), isCut);
			// The style name depends on width and crop flag only; the callback's answer is
			// URL-decoded, and a null answer makes this method return null.
			String address = tokenCallback.getDownloadUrl(url, iamgeName);
			if (address != null) {
				url = URLDecoder.decode(address);
			} else {
				url = null;
			}
		}

		return url;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(mUrl);
		}
		return mSrcKey;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public boolean isComplete() {
		return !Tools.isEmpty(mUrl);
	}

	@Override
	public String toString() {
		return "LoadImageUrl [mUrl=" + mUrl + ", width=" + width + ", height="
				+ height + ", cacheMemoryAvailable=" + cacheMemoryAvailable
				+ ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
	}

}
