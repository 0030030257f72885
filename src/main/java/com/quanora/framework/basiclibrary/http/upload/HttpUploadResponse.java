/*
 * Holds the result of one upload: the file name, hash and download URL taken from the server's
 * JSON, plus the local path of a kept compressed image. The state code passed in marks the
 * outcome; toString reports success only for 0. createSameResponse copies every field onto a
 * response bound to another request.
 */
package com.quanora.framework.basiclibrary.http.upload;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件回复
 */
public class HttpUploadResponse extends HttpResponse {

	/**
	 * Used for failures; all fields keep their "" defaults.
	 */
	protected HttpUploadResponse(int stateCode, HttpRequest httpRequest) {
		super(stateCode, httpRequest);
	}

	/**
	 * hash key
	 */
	public static final String KEY_HASH = "hash";
	/**
	 * 文件名称的key
	 */
	public static final String KEY_FILE_NAME = "key";

	/**
	 * 文件的名称
	 */
	private String mFileName = "";
	private String mHash = "";
	/**
	 * 文件下载地址
	 */
	private String mDownloadUrl = "";

	/**
	 * 本地的图片文件路径
	 */
	private String mImageLocalPath = "";

	private HttpUploadResponse(int stateCode, HttpRequest httpRequest,
			String fileName, String hash, String fileUrl) {
		super(stateCode, httpRequest);
		// The image local path is copied by createSameResponse after construction.
		mFileName = fileName;
		mHash = hash;
		mDownloadUrl = fileUrl;
	}

	protected HttpUploadResponse(int stateCode, HttpRequest httpRequest,
			String imageLocalPath, JSONObject httpResult, String hosetUrl) {
		super(stateCode, httpRequest);

		try {
			// A missing "key" or "hash" makes getString throw. The exception is caught and logged,
			// so every field after the failing read keeps "", e.g. a reply without "key" leaves
			// all fields empty while the state code stays as passed.
			mFileName = httpResult.getString(KEY_FILE_NAME);
			// 如果不是私有的形式就按照这样的规则走
			if (hosetUrl != null) {
				// For example, host "h" and key "a.jpg" give "h/a.jpg"; a null host gives just
				// "a.jpg".
				mDownloadUrl = hosetUrl + "/" + mFileName;
			} else {
				mDownloadUrl = mFileName;
			}
			mImageLocalPath = imageLocalPath;
			mHash = httpResult.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected HttpUploadResponse(int stateCode, HttpRequest httpRequest,
			JSONObject httpResult, String hosetUrl) {
		super(stateCode, httpRequest);
		try {
			// Same parsing as the constructor above, but without an image path, which stays "".
			mFileName = httpResult.getString(KEY_FILE_NAME);
			// 如果不是私有的形式就按照这样的规则走
			if (hosetUrl != null) {
				mDownloadUrl = hosetUrl + "/" + mFileName;
			} else {
				mDownloadUrl = mFileName;
			}
			mHash = httpResult.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		// Keeps the original state code, so a copy of a failed response also reports failure.
		HttpUploadResponse response = new HttpUploadResponse(getStateCode(), httpRequest,
				getFileName(), mHash, mDownloadUrl);
		response.mImageLocalPath = mImageLocalPath;
		return response;
	}

	/** 获取后台返回的上传的文件的下载的地址
	 * @return 返回下载地址
	 */
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	/** 获取后台返回的文件
	 * @return 返回文件名称
	 */
	public String getFileName() {
		return mFileName;
	}

	/**
	 * 获取hash信息
	 * 
	 * @return 返回hash值
	 */
	public String getHash() {
		return mHash;
	}

	public String getImageLocalPath() {
		return mImageLocalPath;
	}

	@Override
	public String toString() {
		if (getStateCode() == 0) {
			return "文件上传成功" + "     文件名称:" + mFileName + "  mHash:" + mHash
					+ "  文件地址:" + mDownloadUrl + "  mImageLocalPath:"
					+ mImageLocalPath;
		} else {
			return "文件上传失败";
		}
	}
}
