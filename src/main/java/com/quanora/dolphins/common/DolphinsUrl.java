/*
 * Maps the CONFIG_TAG value from PAConfig to a server base address. The tags prd, stg1, stg2 and
 * stg3 each have one, and any other tag yields null. Both getters re-read the config on every
 * call, store it in configTag and log it. getBaseUrlNoTrailingSlash returns the stg addresses
 * without their final slash.
 */
package com.quanora.dolphins.common;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;

public class DolphinsUrl {
    /**
     * Shared holder for the chosen address; ActivityHolder.clearLoginInfo resets it to empty.
     */
    public static String baseUrl = "";
    public static String configTag = "";

    public static String getBaseUrl() {
        configTag = PAConfig.getConfig("CONFIG_TAG");
        String url = null;
        // configTag must not be null here, since a switch on a null String throws
        // NullPointerException.
        switch (configTag) {
            case "prd":
                url = "https://core.example/dmz/";
                break;
            case "stg1":
                url = "https://staging-core.example:33943/dmz/";
                break;
            case "stg2":
                url = "http://staging-gateway.example:8080/stg2/";
                break;
            case "stg3":
                url = "http://staging-gateway.example:8080/stg2/";
                break;
            default:
                break;
        }
        PALog.i("DolphinsUrl", configTag);
        return url;
    }

    public static String getBaseUrlNoTrailingSlash() {
        configTag = PAConfig.getConfig("CONFIG_TAG");
        String url = null;
        switch (configTag) {
            case "prd":
                url = "https://core.example/dmz/";
                break;
            case "stg1":
                url = "https://staging-core.example:33943/dmz";
                break;
            case "stg2":
                url = "http://staging-gateway.example:8080/stg2";
                break;
            case "stg3":
                url = "http://staging-gateway.example:8080/stg2";
                break;
            default:
                break;
        }
        PALog.i("DolphinsUrl", configTag);
        return url;
    }

}
