/*
 * Reports device facts: the OS release string, a device id taken from the TCAgent analytics
 * library, and the device's current local IPv4 address as dotted text. The address lookup first
 * asks ConnectivityManager which network type is active. On Wi-Fi it reads the address from
 * WifiManager. Otherwise it scans the network interfaces. Every failure path ends in an empty
 * string, never null.
 */
package com.quanora.dolphins.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tendcloud.tenddata.TCAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 说明：设备工具类
 */

public class DeviceHeper {

    /**
     * 获得系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    private static String intToIp(int i) {
        StringBuffer str = new StringBuffer("");

        str.append((i & 0xFF)).append(".").append((i >> 8 & 0xFF))
                .append(".").append((i >> 16 & 0xFF)).append(".")
                .append((i >> 24 & 0xFF));

        return str.toString();
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        return TCAgent.getDeviceId(context);
    }

    /**
     * 通过WifiManager获取ip地址
     *
     * @param context
     * @return
     */
    public static String getIpAddress2(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connManager.getActiveNetworkInfo();
            // With no available network netType stays 0, which is not TYPE_WIFI, so control falls
            // to the interface scan.
            int netType = 0; // 网络类型 1：WIFI 其他：手机接入

            boolean netAvailable = (info != null && info.isAvailable()) ? true
                    : false;
            if (netAvailable) {
                netType = info.getType();
            }

            if (netType == ConnectivityManager.TYPE_WIFI) {
                // Wi-Fi reported active but switched off gives an empty string rather than the
                // stale connection info.
                if (!wifiMgr.isWifiEnabled()) {
                    return "";
                }

                WifiInfo wifiinfo = wifiMgr.getConnectionInfo();

                return intToIp(wifiinfo.getIpAddress());
            } else {
                // 2g 3g 4g
                Enumeration<NetworkInterface> enNetI = NetworkInterface
                        .getNetworkInterfaces();

                // Interfaces and addresses are taken in the order the system enumerates them. The
                // first IPv4 address that is not loopback wins. IPv6 addresses are skipped, and
                // finding none yields the trailing empty string.
                while (enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();
                    Enumeration<InetAddress> enumIpAd = netI.getInetAddresses();

                    while (enumIpAd.hasMoreElements()) {
                        InetAddress mInetAddress = enumIpAd.nextElement();
                        if (!mInetAddress.isLoopbackAddress()
                                && mInetAddress instanceof Inet4Address) {
                            return mInetAddress.getHostAddress().toString();
                        }
                    }
                }
            }

        } catch (SocketException e) {
            // Only SocketException from the interface listing is caught here; it also ends in the
            // empty string.
            e.printStackTrace();
        }
        return "";
    }

}
