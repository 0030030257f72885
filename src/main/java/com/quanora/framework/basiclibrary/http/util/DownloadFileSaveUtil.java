/*
 * Keeps a record of each downloaded file in the "name_download" preferences file, one entry per
 * URL key. A record is a DownloadFileSave that getGather stores as path, expected length, last
 * read time and upload flag joined by COMPART; parser reads it back and also accepts a bare path
 * or a path-and-length pair. getFile drops and deletes records that fail to parse, are bad, or
 * whose file is gone, and getUsableCachePath returns a path only for a finished record. The same
 * file holds an int under "versionCode" that marks the store's format.
 */
package com.quanora.framework.basiclibrary.http.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quanora.framework.basiclibrary.log.PALog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这里保存了下载的文件路径
 * name_download.xml里面存放versionCode和"下载路径"对象
 */
public class DownloadFileSaveUtil {
	private static final String TAG ="DownloadFileSaveUtil";
	public static final String NAME_DOWNLOAD = "name_download";
	public static final int VERSION_CODE_XINXIN = -1;
	public static final int VERSION_CODE_P3A  = 2;
	public static final String VERSION_CODE_XML = "versionCode";// 这个key的数据，是int类型versonCode，用来做这个文件的版本升级判断标识
	/**
	 * Writes the record's serialized form under urlKey, replacing any earlier record, and returns
	 * whether the commit succeeded.
	 */
	public static boolean saveFile(Context context,String urlKey,DownloadFileSave saveObj){
		boolean isSuccess = false;
		SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
		Editor edit=sp.edit();
		if (sp != null) {
			edit.putString(urlKey, saveObj.getGather());
			isSuccess = edit.commit();
		}
		return isSuccess;
	}
	
	public static boolean deleteFile(Context context, String saveKey){
		SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.remove(saveKey);
		return edit.commit();
	}
	
	/**
	 * Parses every entry in the store and skips the ones parser rejects; an exception stops the
	 * loop and returns the records collected so far.
	 */
	private static List<DownloadFileSave> getAllDownloadFile(Context context) {
	    List<DownloadFileSave> retList = new ArrayList<DownloadFileSaveUtil.DownloadFileSave>();
	    try {
            SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
            Map<String, ?> mapFiles = sp.getAll();
   
            for (String key : mapFiles.keySet()) {
                String gather = (String) mapFiles.get(key);
                DownloadFileSave parserObj = DownloadFileSave.parser(gather,key);
                if (parserObj != null) {
                    retList.add(parserObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    return retList;
	}
	
	public static int getVersionCode(Context context){
		SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
		// Returns -1 until refreshVersionCode has stored 2, and again after deleteCacheXml clears
		// the store.
		return sp.getInt(VERSION_CODE_XML, VERSION_CODE_XINXIN);
	}
	/**
	 * @param context
	 */
	public static boolean deleteCacheXml(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		
		if(sp != null){
			edit.clear();
			return edit.commit();
		}
		return false;
	}
	
	/**
	 * @param context
	 */
	public static boolean refreshVersionCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		if(sp != null){
			edit.putInt(VERSION_CODE_XML, VERSION_CODE_P3A);
			return edit.commit();
		}
		return false;
	}	   
	
	public static DownloadFileSave getFile(Context context,String urlKey)  {
		SharedPreferences sp = context.getSharedPreferences(NAME_DOWNLOAD,  Context.MODE_PRIVATE);
		String gather = sp.getString(urlKey, null);
		if(gather!=null){
			DownloadFileSave parserObj = DownloadFileSave.parser(gather,urlKey);
			// Stale records are deleted as they are found, so a later lookup of the same key
			// returns null without parsing; a record that is still downloading is kept and
			// returned.
			if (parserObj == null || 
			        parserObj.getDownloaStatus() == DownloadFileSave.DOWNLOAD_STATUS_BAD|| !FileUtil.isExists(parserObj.getFilePath())) {
				DownloadFileSaveUtil.deleteFile(context, urlKey);
				return null;
			}
			return parserObj;
		} 
		return null;
	}
	
	/**
	 * 获得下载文件的路径
	 * @param context
	 * @param urlKey
	 */
	public static String getUsableCachePath(Context context,String urlKey){
		DownloadFileSave file = getFile(context,urlKey);
		// For example, an expected length of 1000 with 1000 bytes on disk yields the path, while
		// 600 bytes yields null because the download is unfinished.
		if (file != null && file.getDownloaStatus() == DownloadFileSave.DOWNLOAD_STATUS_FINISH) {
			return file.getFilePath();
		}
		return null;
	}
	
	
    public static class DownloadFileSave{
    	public static final String COMPART = ",luochun";
		public static final long FIXED_LENGTH = 10086;
		public static final int DOWNLOAD_STATUS_BAD = 200;
		public static final int DOWNLOAD_STATUS_FINISH = 100;
		public static final int DOWNLOAD_STATUS_DOWNLOADING = 300;
		public String mFilePath;
		/**
		 * Local file length, measured once when the object is built and not refreshed, so status
		 * reflects the file size at construction.
		 */
		public final long mFileLength;
		public final long mNetworkFileLength;
		public final long mLastReadTime;//last read/write time
		public String mUrl;
		public boolean isUpload = false;
		
		/**
		 * Treats the current file length as the full length, so a record built from a bare path
		 * reports finished whenever the file exists.
		 */
		public DownloadFileSave(String filePath) {
			this.mFilePath = filePath;
			mNetworkFileLength = FileUtil.getFileLength(mFilePath);
			mFileLength = mNetworkFileLength;
			mLastReadTime = System.currentTimeMillis();
		}
		
		public DownloadFileSave(String filePath, long fileLength) {
			this.mFilePath = filePath;
			mNetworkFileLength = fileLength;
			mFileLength = FileUtil.getFileLength(mFilePath);
			mLastReadTime = System.currentTimeMillis();
		}
		
		public DownloadFileSave(String filePath, long fileLength, long lastReadTime, String mUrl, boolean isUpload) {
			this.mFilePath = filePath;
			this.mNetworkFileLength = fileLength;
			mFileLength = FileUtil.getFileLength(mFilePath);
			this.mLastReadTime = lastReadTime;
			this.mUrl = mUrl;
			this.isUpload = isUpload;
		}
		
		public DownloadFileSave(String filePath, boolean isUpload) {
			this.mFilePath = filePath;
			this.mNetworkFileLength = FileUtil.getFileLength(mFilePath);
			this.mFileLength = mNetworkFileLength;
			this.mLastReadTime = System.currentTimeMillis();
			this.isUpload = isUpload;
		}
		
		private static DownloadFileSave parser(String gather,String urlKey) {
			String[] info;
			try {
				// A value without the separator is taken as a bare path; a null value throws here,
				// is logged, and gives null.
				if(!gather.contains(COMPART)){//old file support
					return new DownloadFileSave(gather);
				}
				info = gather.split(COMPART);
			} catch (Exception e) {
				e.printStackTrace();
				PALog.e(TAG, "httpframe 无法解析xml对应的资源文件  urlKey："+urlKey+"  gather:"+gather);
				return null;
			}
			try {
				// Two fields come from the path-and-length format, and four fields are what
				// getGather writes, with urlKey restored as the URL. Any other count, such as from
				// a path containing the separator, or a number that fails to parse, gives null.
				if (info.length == 2) {
					String filePath = info[0];
					long networkFileLength = Long.parseLong(info[1]);
					return new DownloadFileSave(filePath, networkFileLength);
				} else if (info.length == 4) {
					String filePath = info[0];
					long networkFileLength = Long.parseLong(info[1]);
					long lastReadTime = Long.parseLong(info[2]);
					boolean isUpload = Boolean.parseBoolean(info[3]);
					return new DownloadFileSave(filePath, networkFileLength, lastReadTime, urlKey, isUpload);
				}else{
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
		
		public String getFilePath(){
			return mFilePath;
		}
		
		public int getDownloaStatus(){
			if(mFilePath != null){
				File file=new File(mFilePath);
				if(file.isFile()){
					 // For example, 500 bytes on disk against 1000 expected gives downloading,
					 // 1000 gives finished and 1200 gives bad; a missing path or a directory is
					 // also bad.
					 if(mFileLength <= mNetworkFileLength){
						if(mNetworkFileLength == mFileLength){
							return DOWNLOAD_STATUS_FINISH;
						}else{
							return DOWNLOAD_STATUS_DOWNLOADING;
						}
					}else{
						return DOWNLOAD_STATUS_BAD;
					}
				}
			}
			return DOWNLOAD_STATUS_BAD;
		}
		
		private String getGather() {
			// The URL is not written because parser restores it from the store key.
			return mFilePath + COMPART + mNetworkFileLength + COMPART + mLastReadTime + COMPART + isUpload;
		}
    }
}
