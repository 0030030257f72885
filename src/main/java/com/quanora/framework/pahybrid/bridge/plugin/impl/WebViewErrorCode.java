/*
 * String error codes sent to page callbacks, with getWebViewCode mapping integer codes onto them.
 * 102 maps to NETWORK_TIMEOUT ("003"), 1 maps to SERVER_ABNORMAL ("004"), and 101 maps to
 * NO_NETWORK_CONNECTION ("002").
 */
package com.quanora.framework.pahybrid.bridge.plugin.impl;

public class WebViewErrorCode {

    /**
     * 未知错误
     */
    public static final String UNKNOWN = "001";

    /**
     * 网络不可用
     */
    public static final String NO_NETWORK_CONNECTION = "002";

    /**
     * 连接超时
     */
    public static final String  NETWORK_TIMEOUT = "003";

    /**
     * 处理异常
     */
    public static final String SERVER_ABNORMAL = "004";

    /**
     * 错误码转换
     * @param webViewErrorCode
     * @return
     */
    public static String getWebViewCode (int webViewErrorCode) {
        String code = "";
        switch (webViewErrorCode) {
            case 102:
                code = NETWORK_TIMEOUT;
                break;
            case 1:
                code = SERVER_ABNORMAL;
                break;
            case 101:
                code = NO_NETWORK_CONNECTION;
                break;
            // Any other value, including 0 or a negative number, gives UNKNOWN ("001").
            default:
                code = UNKNOWN;
                break;
        }
        return code;
    }
}
