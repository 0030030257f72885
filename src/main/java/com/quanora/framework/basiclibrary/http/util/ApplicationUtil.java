/*
 * Gathers app and device identification into static fields and formats them as one string. init
 * fills in the version name with a "V" prefix, the OS release and the device model, then logs the
 * result of getAppInfo. Until init runs, those three fields stay null and appear as "null" in the
 * string.
 */
package com.quanora.framework.basiclibrary.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.quanora.framework.basiclibrary.log.PALog;

public class ApplicationUtil {
	public static String APP_NAME="PAChat";
	public static String APP_VERSION_NAME=null;
	public static String SYSTEM_NAME="android";
	public static String SYSTEM_VERSION_NAME=null;
	public static String DEVICE_NAME=null;
	private static final String TAG="ApplicationUtil";
	/**
	 * 获得应用的信息  
	 */
	public static String getAppInfo(){
		// For example, version "V1.2", release "10" and model "ModelX" give
		// "PAChatV1.2(android;10;ModelX)".
		return APP_NAME+APP_VERSION_NAME+"("+SYSTEM_NAME+";"+SYSTEM_VERSION_NAME+";"+DEVICE_NAME+")";
	}
	/**
	 * 获取用户程序的版本
	 */
	public static String  getAppVersion(Context context){
		String app_version="";
		PackageManager manager = context.getPackageManager();  
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// If the package lookup fails, the empty string set above is returned.
			app_version = info.versionName; 
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return app_version;
	}
	/**
	 * 比getAppVersion多一个“V”
	 */
	public static String  getAppVersionName(Context context){
		String app_version="";
		PackageManager manager = context.getPackageManager();  
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// On failure the result stays empty rather than becoming a bare "V".
			app_version += "V" + info.versionName; 
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return app_version;
	}
	/**
	 * 获取设备型号
	 */
	public static String getDeviceName(){
		// Concatenating with "" turns a null model into the text "null".
		return 	android.os.Build.MODEL + "";
	}
	/**
	 * 获取系统版本
	 */
	public static String  getSystemVersionName(){
		return  android.os.Build.VERSION.RELEASE +"";
	}
	public static void init(Context context) {
		APP_VERSION_NAME = getAppVersionName(context);
		SYSTEM_VERSION_NAME = getSystemVersionName();
		DEVICE_NAME = getDeviceName();
		PALog.v(TAG,"应用信息:"+getAppInfo());
	}
}
