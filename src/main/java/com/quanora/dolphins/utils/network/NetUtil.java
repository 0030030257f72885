/*
 * Turns request failures into user-facing Chinese messages chosen by exception type, and reports
 * connectivity from the active network. getNetworkType and isNetworkAvailable share one lookup, so
 * they agree on what counts as connected. A missing connectivity service is treated as no network.
 */
package com.quanora.dolphins.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 网络工具类
 */
public class NetUtil {

    /**
     * 请求失败时给用户看的提示
     */
    public static String getErrorMessage(Throwable throwable) {
        // Only the exception's own type is tested, so a timeout wrapped inside another exception
        // falls through to the generic message.
        if (throwable instanceof SocketTimeoutException) {
            return "网络超时，请稍后重试";
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (throwable instanceof HttpException) {
            // The HTTP status is shown to the user; a 500 reply gives "服务器发生异常(500)".
            return "服务器发生异常(" + ((HttpException) throwable).code() + ")";
        } else if (throwable instanceof JsonParseException) {
            return "数据解析异常";
        }
        // Any other type, and also a null argument (instanceof is false on null), gets the generic
        // message.
        return "请求失败，请稍后重试";
    }

    /**
     * 当前网络类型：WIFI、MOBILE，无网络为 NONE
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network that is not Wi-Fi, ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
