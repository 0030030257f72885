/*
 * Despite its name, this class holds Chinese message text rather than codes. getWebViewCode maps
 * the same integers as WebViewErrorCode to these messages: 102 to the timeout message and 1 to the
 * server-error message.
 */
package com.quanora.framework.pahybrid.bridge.plugin.impl;

public class WebViewErrorIntCode {

    /**
     * 未知错误
     */
    public static final String UNKNOWN = "未知错误";

    /**
     * 网络不可用
     */
    public static final String NO_NETWORK_CONNECTION = "没有连接网络";

    /**
     * 连接超时
     */
    public static final String  NETWORK_TIMEOUT = "网络超时";

    /**
     * 处理异常
     */
    public static final String SERVER_ABNORMAL = "服务器发生异常";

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
            // 101 yields the no-network message.
            case 101:
                code = NO_NETWORK_CONNECTION;
                break;
            default:
                // Every other value yields the unknown-error message.
                code = UNKNOWN;
                break;
        }
        return code;
    }
}
