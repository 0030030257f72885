/*
 * Answers each app-cache overflow by granting a new quota of twice the storage asked for, for
 * example 6000 bytes becomes 12000.
 */
package com.quanora.framework.pahybrid.webview.client;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

public class BaseWebChromeClient extends WebChromeClient {

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(2 * requiredStorage);
    }
}
