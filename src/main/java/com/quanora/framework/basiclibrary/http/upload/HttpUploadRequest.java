/*
 * Uploads one file, byte array or bitmap as a multipart POST and turns the server's JSON reply
 * into an HttpUploadResponse. For image uploads, onPreExecute() first decodes, downscales, rotates
 * and recompresses the picture into a temporary file, or into a byte array when no folder has
 * room. It then fetches a token and builds mMultipartEntity with auth, action and file parts.
 * mMultipartEntity exists only after onPreExecute(), so onPreExecute(connection) and writeParam
 * need that call to have run first. onDoingExecute derives the download URL and caches or records
 * the content, and onPostExecute drops the bytes and removes unkept temporary files.
 */
package com.quanora.framework.basiclibrary.http.upload;

import android.content.Context;
import android.graphics.Bitmap;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.util.PAImageFetcher;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpWriteParamCallback;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;
import com.quanora.framework.basiclibrary.http.util.DownloadFileSaveUtil;
import com.quanora.framework.basiclibrary.http.util.FileUtil;
import com.quanora.framework.basiclibrary.http.util.InputStreamAt;
import com.quanora.framework.basiclibrary.http.util.MultipartEntity;
import com.quanora.framework.basiclibrary.http.util.Tools;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传文件的请求
 */
@Instrumented
public class HttpUploadRequest extends HttpRequest implements HttpWriteParamCallback{
	private final String TAG = "HttpUploadRequest";
	/**
	 * 文件类型：其他
	 */
	public static final String FILE_TYPE_OTHER = "0";
	/**
	 * 文件类型：图片
	 */
	public static final String FILE_TYPE_IMAGE = "1";
	/**
	 * 文件类型：音频
	 */
	public static final String FILE_TYPE_SOUND = "2";
	/**
	 * 文件类型：视频
	 */
	public static final String FILE_TYPE_VIDEO = "3";

	/**
	 * 业务类型：私有
	 */
	public static final String BIZ_TYPE_PRIVATE = "0";
	/**
	 * 业务类型：公有
	 */
	public static final String BIZ_TYPE_COMM = "1";

	/**
	 * 最大的测量高度
	 */
	private int mMaxMeasureHeight = 960;
	/**
	 * 最大的测量宽度
	 */
	private int mMaxMeasureWidth = 960;

	/**
	 * 图片缓存使用的存储空间
	 */
	private ImageWorkspace mImageWorkspace;

	/**
	 * 上传文件
	 */
	private String mUploadFilePath;
	/**
	 * Each constructor sets one content source: the first two set the path (null becomes ""), the
	 * others set the bytes or the bitmap, and the remaining sources stay null.
	 */
	private byte[] mUploadBytes;
	private Bitmap mUploadBitmap;
	
	/**
	 * 临时文件路径
	 */
	private String mTempFilePath;
	/**
	 * Http请求的环境
	 */
	private Context mContext;
	/**
	 * 文件类型
	 */
	private final String mFileType;
	/**
	 * 业务类型
	 */
	private final String mBizType;
	/**
	 * 用来保存压缩好的小图的文件夹
	 */
	private String mSmallBitmapSaveFolderPath;

	/**
	 * 获取服务器返回的文件的存储空间
	 */
	private String mHostUrl;

	/**
	 * Supplies the token map, from which the "Token", "jid" and "Etc" entries are read; when null,
	 * getToken uses AuthPolicy's default token instead.
	 */
	private TokenCallback mTokenCallback;
	/**
	 * Null until onPreExecute() builds it through initMultipartEntity; onPreExecute(connection)
	 * and writeParam dereference it.
	 */
	private MultipartEntity mMultipartEntity = null;

	/**
	 * 显示图片 缩略图 的宽度
	 */
	private int mShowPictureWidth = -1;
	/**
	 * 显示图片 缩略图 的高度
	 */
	private int mShowPictureHeight = -1;
	/**
	 * 显示图片 缩略图 是否需要裁切标识
	 */
	private boolean mShowIsNeedCut = false;
/**
 * 
 * @param context
 *            上下文
 * @param filePath1
 *            临时文件的保存路径
 * @param filePath2
 *            文件地址
 * @param fileType
 *            文件类型
 * @param bizType
 *            业务类型
 * @param httpWriteParamCallback
 *            获取令牌的回调
 */
	public HttpUploadRequest(Context context, String filePath1,
			String filePath2, String fileType, String bizType,
			TokenCallback httpWriteParamCallback) {
		// 调用父类的属性
		super(null, "POST");
		// A null path becomes "", which isComplete treats as having nothing to upload.
		mUploadFilePath = filePath2 == null ? "" : filePath2;
		// When non-null, compressed images are written here and kept after the upload, and their
		// path is reported as the response's local path.
		mSmallBitmapSaveFolderPath = filePath1;

		// 文件类型 1 为图片
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = httpWriteParamCallback;
		mContext = context;
	}
	/**
	 * 
	 * @param context 上下文
	 * @param filePath 文件地址
	 * @param fileType 文件类型
	 * @param bizType 业务类型
	 * @param httpWriteParamCallback 获取令牌的回调
	 */
	public HttpUploadRequest(Context context, String filePath, String fileType,
			String bizType, TokenCallback httpWriteParamCallback) {
		// This constructor leaves mSmallBitmapSaveFolderPath null, so compressed images go to
		// FileUtil.ROOT_PATH when it has room and are deleted in onPostExecute.
		super(null, "POST");
		mUploadFilePath = filePath == null ? "" : filePath;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = httpWriteParamCallback;
		mContext = context;
	}

	/**
	 * 
	 * @param context 上下文
	 * @param saveFileName 临时文件的保存路径
	 * @param bitmap 位图
	 * @param fileType 文件类型
	 * @param bizType 业务类型
	 * @param httpWriteParamCallback 获取令牌的回调
	 */
	public HttpUploadRequest(Context context, String saveFileName,
			Bitmap bitmap, String fileType, String bizType,
			TokenCallback httpWriteParamCallback) {
		super(null, "POST");
		mSmallBitmapSaveFolderPath = saveFileName;
		// mUploadFilePath stays null here, so getExtensionName picks jpg or png from the bitmap's
		// config.
		mUploadBitmap = bitmap;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = httpWriteParamCallback;
		this.mContext = context;

	}
 /**
  * 
  * @param context 上下文
  * @param saveFileName  临时文件的保存路径
  * @param bytes 字节文件
  * @param fileType 文件类型
  * @param bizType 业务类型
  * @param httpWriteParamCallback 获取令牌的回调
  */
	public HttpUploadRequest(Context context, String saveFileName,
			byte[] bytes, String fileType, String bizType,
			TokenCallback httpWriteParamCallback) {
		super(null, "POST");
		mSmallBitmapSaveFolderPath = saveFileName;
		// As with the bitmap constructor, the path stays null, and the extension again comes from
		// the decoded bitmap's config.
		mUploadBytes = bytes;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = httpWriteParamCallback;
		mContext = context;
	}

	/**
	 * 上传压缩的图片的文件路径
	 * 
	 * @param bitmap
	 *            mUploadBitmap
	 * @return 返回已经压缩了图片的文件的路径 如果返回Null 则证明上传的bmp没有被压缩
	 */
	private String getCompressImagePath(Bitmap bitmap, String pathExtension) {
		// 保存在本地的图片的路径
		String upLoadImagePath = null;
		// Returns null when neither folder has more free space than getBitmapLength reports, or
		// when compression throws IOException; the caller then uploads an in-memory byte array.
		try {
			// 位图的空间大小 单位为字节
			long bitmapSize = FileUtil.getBitmapLength(bitmap);
			// 本地的SD卡的空间超过了位图的大小
			String folderPath = null;
			// The caller's save folder is preferred; FileUtil.ROOT_PATH is only tried when that
			// folder is null or too full.
			if (mSmallBitmapSaveFolderPath != null
					&& FileUtil.getSDFreeSize(mSmallBitmapSaveFolderPath) > bitmapSize) {// SD卡可以存储
				folderPath = mSmallBitmapSaveFolderPath;
			} else if (FileUtil.getSDFreeSize(FileUtil.ROOT_PATH) > bitmapSize) {
				folderPath = FileUtil.ROOT_PATH;
			}
			if (folderPath != null) {

				upLoadImagePath = FileUtil.compressImagePath(bitmap,
						folderPath, pathExtension);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return upLoadImagePath;
	}

	/**
	 * 获取文件的后缀名
	 * 
	 * @param bitmap
	 *            mUploadBitmap
	 * @return 后缀名
	 */
	private String getExtensionName(Bitmap bitmap) {

		String pathExtension = "";
		// For the path constructors the path, even "", decides the extension; only the bitmap and
		// byte constructors reach the config check, where RGB_565 gives jpg and any other config
		// gives png.
		if (mUploadFilePath != null) {
			pathExtension = FileUtil.getExtensionName(mUploadFilePath);
		} else if (bitmap.getConfig() == Bitmap.Config.RGB_565)
			pathExtension = "jpg";
		else {
			pathExtension = "png";
		}
		return pathExtension;
	}

	/**
	 * 获取令牌 有回调时从回调中取，否则使用默认令牌
	 * 
	 * @throws Exception 回调返回null时抛出
	 * @return 返回Token对象
	 * 
	 */
	private HashMap<String, String> getToken() throws Exception {
		HashMap<String, String> data = null;
		if (mTokenCallback == null) {
			/**
			 * 没有回调，就走默认参数
			 */
			data = AuthPolicy.getDefaultToken();
		} else {
			// A callback that returns null fails the whole preparation with an exception; there is
			// no fallback to the default token in that case.
			data = mTokenCallback.getToken(this);
			if (data == null) {
				PALog.e(TAG, "httpFrame  threadName:"
						+ Thread.currentThread().getName()
						+ " getToken  token 获取失败");
				throw new Exception("httpFrame getToken  token 获取失败");
			}
		}
		return data;
	}

	/**
	 * 返回令牌的字符串
	 * 
	 * @return 如果为Null 则获取失败
	 * @throws Exception
	 */
	private String getTokenStr() throws Exception {
		HashMap<String, String> token = getToken();
		String tokenStr = null;
		// getToken already throws for a null callback result, so this branch only logs when the
		// default token itself is null.
		if (token != null) {
			tokenStr = token.get("Token");
		} else {
			PALog.e(TAG, "httpFrame  threadName:"
					+ Thread.currentThread().getName()
					+ " getTokenStr  token 获取失败");
		}
		return tokenStr;
	}

	/**
	 * 创建http上传文件的请求头
	 * 
	 * @param contentType
	 *            boundary
	 */
	private void initHeader(String contentType) {
		// Replaces the header map with at most one entry, the entity's Content-Type carrying its
		// boundary; a null contentType leaves the map empty.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (contentType != null) {
			map.put("Content-Type", contentType);
		}
		setHeaderMap(map);
	}

	/**
	 * @param expectExtName
	 *            扩展名
	 * @return 上传后的文件名
	 * @throws Exception
	 */
	private String initMultipartEntity(String expectExtName) throws Exception {
		HashMap<String, String> token = getToken();
		/**
		 * 上传后，存储在空间里的文件名 以时间为名称防止重复
		 */
		String key = "txt_" + token.get("jid") + FileUtil.getTimeMillisFileName()
				+ "." + expectExtName;
		// The target is "<bucket>:<key>", with the bucket resolved from the token's "Etc" entry.
		// It is URL-safe Base64 encoded so it can sit inside the action path, e.g. with a key of
		// "txt_<jid><time>.jpg".
		String bucketName = token.get("Etc");
		/**
		 * 获取存储空间名称
		 */
		bucketName = AuthPolicy.getBucketName(bucketName);
		bucketName = bucketName + ":" + key;

		bucketName = HttpUploadUtil.urlsafeEncodeString(bucketName.getBytes());

		String mimeType = "application/octet-stream";
		// The MIME type is encoded the same way because it is also placed inside the action path.
		mimeType = HttpUploadUtil.urlsafeEncodeString(mimeType.getBytes());
		// 设置文件地址
		if (!mBizType.equals(BIZ_TYPE_PRIVATE)) {
			/**
			 * 公有文件记录存储空间地址
			 */
			mHostUrl = token.get("Etc");
			// Only public uploads keep "Etc" as mHostUrl, which the response prepends as
			// "<host>/<key>"; private uploads leave it null, so the download URL is the bare key.
			// Both branches post to the same upload URL.
			setUrl(HttpUploadUtil.UP_HOST_URL);
		} else {
			/**
			 * 私有文件传给文件系统
			 */
			
			setUrl(HttpUploadUtil.UP_HOST_URL);
		}
		mMultipartEntity = new MultipartEntity(this, mContext);
		// The header is taken from the new entity so that it carries the same boundary the entity
		// writes.
		initHeader(mMultipartEntity.getContentType());

		// The auth and action fields are added before the file part, which the two overloads below
		// append.
		mMultipartEntity.addField("auth", token.get("Token"));
		mMultipartEntity.addField("action", "/rs-put/" + bucketName
				+ "/mimeType/" + mimeType);
		// 返回文件名
		return key;
	}

	/**
	 * 请求http上传时的参数http头部信息
	 * 
	 * @throws Exception
	 * 
	 */
	private void initMultipartEntity(String path, String expectExtName)
			throws Exception {
		String key = initMultipartEntity(expectExtName);
		// The returned key is used as the part's file name, so the stored name matches the one in
		// the action path.
		mMultipartEntity.addFile("file", "application/octet-stream", key,
				InputStreamAt.fromFile(new File(path), false));
	}

	/**
	 * 请求http上传时的参数http头部信息
	 * 
	 * @throws Exception
	 * 
	 */
	private void initMultipartEntity(byte[] data, String expectExtName)
			throws Exception {
		String key = initMultipartEntity(expectExtName);
		mMultipartEntity.addFile("file", "application/octet-stream", key,
				InputStreamAt.fromString(data));
	}

	private void onPreExecuteBitmap() throws Exception {
		Bitmap bitmap = null;

		/**
		 * 如果是字节
		 */
		if (mUploadBytes != null) {
			// Later branches overwrite earlier ones. With one source per constructor only one
			// branch applies, but for the path constructors the file branch always runs because
			// the path is never null.
			bitmap = BitmapUtils.getBitmap(mUploadBytes, mMaxMeasureWidth,
					mMaxMeasureHeight);
		}
		/**
		 * 如果是 图片
		 */
		if (mUploadBitmap != null) {
			bitmap = BitmapUtils.changeBitmapSize(mMaxMeasureWidth,
					mMaxMeasureHeight, mUploadBitmap);
		}
		/**
		 * 如果是文件
		 */
		if (mUploadFilePath != null) {
			bitmap = BitmapUtils.getBitmap(mUploadFilePath, mMaxMeasureWidth,
					mMaxMeasureHeight, null);
			// 获取图片的角度
			int degree = BitmapUtils.readPictureDegree(mUploadFilePath);
			// Only a positive degree triggers rotation; with 0 the decoded bitmap is used as is.
			if (degree > 0) {
				/**
				 * 转正照片
				 */
				bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
			}
		}
		/**
		 * 获取bmp的扩展名
		 */
		String expectExtName = getExtensionName(bitmap);

		// 获取压缩的图片
		mTempFilePath = getCompressImagePath(bitmap, expectExtName);

		// Null means no folder had room or compression failed. The image is then compressed into
		// mUploadBytes, which onPostExecute clears after the request.
		if (mTempFilePath == null) {
			/**
			 * 没有可保存的路径时直接压缩为字节数组
			 */
			mUploadBytes = FileUtil.compressImageByte(bitmap, expectExtName);
			initMultipartEntity(mUploadBytes, expectExtName);
		} else {
			initMultipartEntity(mTempFilePath, expectExtName);
		}
	}

	@Override
	public HttpResponse createErrorResponse(int errorCode,
			HttpRequest httpRequest) {
		return new HttpUploadResponse(errorCode, httpRequest);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HttpUploadRequest) {
			/**
			 * 判断文件是否相同
			 */
			HttpUploadRequest request = (HttpUploadRequest) obj;
			// Requests match when a non-null content source of this request equals the other's
			// under Tools.equals and both types are equal. For example, two path requests for the
			// same file, both with type "1" and biz "0", are equal even if their save folders
			// differ.
			boolean sameContent = (mUploadFilePath != null
					&& Tools.equals(mUploadFilePath, request.getFilePath()))
					|| (mUploadBytes != null
							&& Tools.equals(mUploadBytes, request.mUploadBytes))
					|| (mUploadBitmap != null
							&& Tools.equals(mUploadBitmap, request.mUploadBitmap));
			if (!sameContent) {
				return false;
			}
			/**
			 * 判断型号是否相同
			 */
			if (!Tools.equals(mFileType, request.getFileType())) {
				return false;
			}
			/**
			 * 判断 公有还是私有
			 */
			if (!Tools.equals(mBizType, request.getBizType())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回业务类型
	 *
	 * @return 返回type 公有还是私有
	 */
	public String getBizType() {
		return mBizType;
	}

	/**
	 * 获取上传文件的地址
	 * 
	 * @return
	 */
	public String getFilePath() {
		return mUploadFilePath;
	}

	/**
	 * 获取文件的类型
	 */
	public String getFileType() {
		return mFileType;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	@Override
	public Object getParamData() throws Exception {
		return this;
	}

	@Override
	public int getRequestType() {
		// Fixed request type for every upload, whatever the content source.
		return 3;
	}

	@Override
	public boolean isComplete() {
		// Only the first present source is checked, in the order path, bytes, bitmap. A path must
		// name an existing regular file, bytes must be non-empty and a bitmap must not be
		// recycled; with no source the request is incomplete.
		if (!Tools.isEmpty(mUploadFilePath)) {
			if (!(new File(mUploadFilePath)).isFile()) {
				PALog.e(TAG, "httpFrame isComplete 上传的文件不存在");
				return false;
			}
		} else if (null != mUploadBytes) {
			if (mUploadBytes.length <= 0) {
				PALog.e(TAG, "httpFrame isComplete 上传的字节数组不能为空");
				return false;
			}
		} else if (null != mUploadBitmap) {
			if (mUploadBitmap.isRecycled()) {
				PALog.e(TAG, "httpFrame isComplete 上传的图片已经被释放 无法上传");
				return false;
			}
		} else {
			PALog.e(TAG, "httpFrame isComplete 没有可上传的东西");
			return false;
		}
		return true;
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection httpUrlConnection)
			throws Exception {

		HttpUploadResponse uploadResponse = null;
		// The whole body is read as a string and parsed. getString throws JSONException when
		// "hash" is absent, and that exception propagates out of this method.
		JSONObject httpResult = JSONObjectInstrumentation.init(Tools
				.inputStream2String(httpUrlConnection.getInputStream()));

		String hash = httpResult.getString(HttpUploadResponse.KEY_HASH);
		// An empty hash leaves uploadResponse null, which yields a response with state code 1
		// below.
		if (hash != null && hash.length() > 0) {
			String localPath;
			if (FILE_TYPE_IMAGE.equals(mFileType)) {
				// The local path is reported only when a save folder was given, because otherwise
				// onPostExecute deletes the temp file.
				if (mSmallBitmapSaveFolderPath != null) {
					localPath = mTempFilePath;
				} else {
					localPath = null;
				}
				uploadResponse = new HttpUploadResponse(0,this,localPath, httpResult,mHostUrl);
				// The compressed temp file is registered in the image cache under the download
				// URL, using the display size from setShowPictureSize (defaults -1, no cut). This
				// is skipped when the image went up as bytes.
				if (FileUtil.isFile(mTempFilePath)) {
					PAImageFetcher.getInstance().addCacheToStorage(
							uploadResponse.getDownloadUrl(),
							new File(mTempFilePath), mShowPictureWidth,
							mShowPictureHeight, mShowIsNeedCut,
							mImageWorkspace);

				}
			} else {
				uploadResponse = new HttpUploadResponse(0, this, httpResult, mHostUrl);
				// For non-image types the source path is recorded against the download URL through
				// DownloadFileSaveUtil.
				DownloadFileSaveUtil.saveFile(mContext, uploadResponse.getDownloadUrl(), new DownloadFileSaveUtil.DownloadFileSave(mUploadFilePath));

			}
		}
		if(uploadResponse==null){
			uploadResponse=new HttpUploadResponse(1,this);
		}
		return uploadResponse;
	}

	@Override
	public void onPostExecute(boolean isSuccess) {
		// Runs whether or not the upload succeeded, dropping the byte array that may hold a whole
		// compressed image.
		mUploadBytes = null;
		// Temp files are removed only when no save folder was configured; with a folder they stay
		// on disk as the reported local path.
		if (mSmallBitmapSaveFolderPath == null) {
			FileUtil.deleteFile(mTempFilePath, true);
		}

	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		// Only type "1" goes through decoding and recompression; every other type uploads the
		// path's bytes unchanged under the path's extension.
		if (FILE_TYPE_IMAGE.equals(mFileType)) {
			onPreExecuteBitmap();
		} else {
			String expectExtName = FileUtil.getExtensionName(mUploadFilePath);
			initMultipartEntity(mUploadFilePath, expectExtName);
		}
		return null;
	}

	@Override
	public void onPreExecute(HttpURLConnection httpUrlConnection)
			throws Exception {
		// Requires onPreExecute() to have run, since that call creates the entity.
		mMultipartEntity.setHttpUrlConnection(httpUrlConnection);
	}

	/**
	 * 设置图片上传的最大图片大小
	 * 
	 * @param maxMeasureWidth
	 *            最大的测量宽度
	 * @param maxMeasureHeight
	 *            最大的测量高度
	 * @param imageWorkspace
	 *            图片缓存使用的存储空间 可以为NULL
	 */
	public void setImgMeasureSize(int maxMeasureWidth, int maxMeasureHeight,
			ImageWorkspace imageWorkspace) {
		// These bounds are read only while onPreExecute prepares the image, so they must be set
		// before it runs.
		this.mMaxMeasureWidth = maxMeasureWidth;
		this.mMaxMeasureHeight = maxMeasureHeight;
		this.mImageWorkspace = imageWorkspace;
	}

	/**
	 * 设置显示 图片 缩小的图的大小
	 * 
	 * @param width
	 *            最终图片的宽度
	 * @param height
	 *            最终图片的高度
	 * @param isNeedCut
	 *            是否需要裁切
	 */
	public void setShowPictureSize(int width, int height, boolean isNeedCut) {
		// Read only when the uploaded image is added to the cache in onDoingExecute.
		this.mShowPictureHeight = height;
		this.mShowPictureWidth = width;
		this.mShowIsNeedCut = isNeedCut;
	}

	@Override
	public void writeParam(HttpURLConnection httpUrlConnection) throws Exception {
		// 设置固定长度的流模式
		httpUrlConnection.setFixedLengthStreamingMode((int) mMultipartEntity
				.getContentLength());
		// 不使用缓存
		httpUrlConnection.setUseCaches(false);
		// 是否与用户交互
		httpUrlConnection.setAllowUserInteraction(false);
		httpUrlConnection.setRequestProperty("Connection", "close");
		// System.setProperty changes a process-wide setting, so keep-alive is turned off for later
		// HttpURLConnections as well, not just this one.
		System.setProperty("http.keepAlive", "false");
		// The body is written last because connection properties cannot be changed once the output
		// stream is opened.
		mMultipartEntity.writeTo(httpUrlConnection.getOutputStream());
	}
}
