/*
 * Static helpers for app version info, the running process, status bar sizing and the first-launch
 * check. The version lookups read the package info of DolphinsApplication's instance and fall back
 * to "0" when the package is not found. isFirstOpen builds on getVersionCode and
 * SharedpreferencesUtil. The two status bar methods size a placeholder view to the height from
 * getStatusBarHeight and differ only in the layout params type and the dark-font color.
 */
package com.quanora.dolphins.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;

/**
 * Describe: APP相关操作
 */

public class AppUtils {
    /**
     * 获取营业厅版本号
     *
     * @return 当前应用的VersionCode
     */
    public static String getVersionCode() {
        // Default returned when the package lookup throws NameNotFoundException.
        String versionCode = "0";
        try {
            Context context = DolphinsApplication.getInstance();
            // The integer code is turned into text, so isFirstOpen parses it back with
            // Integer.parseInt.
            versionCode = String.valueOf(context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * 调整状态栏高度
     *
     * @param activity 当前Activity界面
     * @param view     状态栏控件
     */
    public static void adjustStatusBarLayout(Activity activity, View view) {
        // Below KitKat the view is left untouched; from API 19 the status bar can be translucent
        // and this view takes its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = getStatusBarHeight(activity);
            // These params suit a view whose parent is a LinearLayout;
            // adjustRelativeStatusBarLayout is the RelativeLayout counterpart.
            LinearLayout.LayoutParams mStatusParaams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(mStatusParaams);
            // When dark status bar icons are supported they are turned on and the view gets
            // defaultStatus; otherwise it gets defaultStatus_oldver.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                ImmersionBar.with(activity).statusBarDarkFont(true).init();
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.defaultStatus));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.defaultStatus_oldver));
            }
        }
    }
    
    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的像素值
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name and converts it to pixels
        // for the current display.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
    
    /**
     * 校验当前判断运行进程是否是主进程
     *
     * @param context context
     * @return true：是主进程；false：不是主进程
     */
    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = false;
        // A process counts as main when its name equals the package name; the loop stops at the
        // entry for this pid, and if no entry matches the result stays false.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                if (context.getPackageName().equals(appProcess.processName)) {
                    isMainProcess = true;
                }
                break;
            }
        }
        return isMainProcess;
    }
    
    /**
     * 获取营业厅版本号
     *
     * @return 当前应用的VersionName
     */
    public static String getVersionName() {
        String versionName = "0";
        try {
            Context context = DolphinsApplication.getInstance();
            // String.valueOf turns a null versionName into the text "null" instead of keeping the
            // "0" default.
            versionName = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * 获取当前进程名
     *
     * @param context Context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // Returns the name of the running-process entry whose pid matches this process, or null
        // when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 调整状态栏高度
     *
     * @param activity 当前Activity界面
     * @param view     状态栏控件
     */
    public static void adjustRelativeStatusBarLayout(Activity activity, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = getStatusBarHeight(activity);
            // RelativeLayout params here, and appColor instead of defaultStatus when dark icons
            // are supported.
            RelativeLayout.LayoutParams mStatusParaams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(mStatusParaams);
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                ImmersionBar.with(activity).statusBarDarkFont(true).init();
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.appColor));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.defaultStatus_oldver));
            }
        }
    }
    
    /**
     * PAPP第一次起动校验
     *
     * @return true false
     */
    public static boolean isFirstOpen() {
        // Returns true when the installed code is higher than the stored one or the entry-home
        // flag reads false, and only then stores the new code. Example: installed 12 and stored 11
        // gives true and stores 12; the next call, with 12 stored and the flag true, gives false,
        // while a false flag keeps returning true.
        int newVer = Integer.parseInt(getVersionCode());
        int oldVer = SharedpreferencesUtil.getInt2(DolphinsApplication.getInstance(), "check_first_open_key");
        boolean isEntryHome = SharedpreferencesUtil.getBoolean2(DolphinsApplication.getInstance(), "first_time_entry_home_key");
        if (newVer > oldVer || !isEntryHome) {//version is bigger，show the splash
            SharedpreferencesUtil.putValue(DolphinsApplication.getInstance(), "check_first_open_key", newVer);
            return true;
        } else {
            return false;
        }
    }
}
