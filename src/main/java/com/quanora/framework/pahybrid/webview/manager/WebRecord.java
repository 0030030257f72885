package com.quanora.framework.pahybrid.webview.manager;

import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个页面及其加载过的url记录（最新的在最后）
 */
public class WebRecord {
    public IWebPage webPage;
    final List<String> urls = new ArrayList<String>();

    WebRecord(IWebPage webPage) {
        this.webPage = webPage;
    }

    public void addUrl(String url) {
        urls.add(url);
    }

    /**
     * Drops the urls after the last record of url, so url is the newest again.
     */
    public void removeToUrl(String url) {
        int index = urls.lastIndexOf(url);
        if (index >= 0) {
            urls.subList(index + 1, urls.size()).clear();
        }
    }
}
