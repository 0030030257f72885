package com.quanora.framework.pahybrid.webview.manager;

import android.text.TextUtils;
import android.webkit.WebBackForwardList;

import com.quanora.framework.pahybrid.entity.BackAction;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：每个打开的页面一条记录，最新的在最后
 */
public class WebManager {
    private static WebManager sInstance;
    private final List<WebRecord> records = new ArrayList<WebRecord>();
    private String currModeName;

    public static synchronized WebManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebManager();
        }
        return sInstance;
    }

    public List<WebRecord> getRecords() {
        return records;
    }

    public WebRecord getTopRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    public IWebPage getTopWebPage() {
        WebRecord top = getTopRecord();
        return top == null ? null : top.webPage;
    }

    /**
     * Puts the page on top; a page already in the stack keeps its record.
     */
    public void addRecord(IWebPage webPage) {
        if (findRecord(webPage) == null) {
            records.add(new WebRecord(webPage));
        }
    }

    public void removeRecord(IWebPage webPage) {
        WebRecord record = findRecord(webPage);
        if (record != null) {
            records.remove(record);
        }
    }

    private WebRecord findRecord(IWebPage webPage) {
        for (WebRecord record : records) {
            if (record.webPage == webPage) {
                return record;
            }
        }
        return null;
    }

    /**
     * Removes and closes the top count pages.
     */
    public void removeTopRecords(int count) {
        for (int i = 0; i < count && !records.isEmpty(); i++) {
            records.remove(records.size() - 1).webPage.close();
        }
    }

    /**
     * The pages to close and the steps to go back to reach url, searched from the newest record
     * down; a url not found (such as the bare module root) means one step back.
     */
    public BackAction getBackSteps(String mid, String url) {
        BackAction action = new BackAction();
        int top = records.size() - 1;
        for (int i = top; i >= 0; i--) {
            List<String> urls = records.get(i).urls;
            for (int j = urls.size() - (i == top ? 2 : 1); j >= 0; j--) {
                if (urls.get(j).equals(url)) {
                    action.actionCloseWebSteps = top - i;
                    action.backSteps = urls.size() - 1 - j;
                    return action;
                }
            }
        }
        IWebPage page = getTopWebPage();
        if (page != null && page.getWebView() != null && page.getWebView().canGoBackOrForward(-1)) {
            action.backSteps = 1;
        } else {
            action.actionCloseWebSteps = 1;
        }
        return action;
    }

    /**
     * The url steps away in webView's history, null when out of range.
     */
    public String getUrlByBackStep(BaseWebView webView, int steps) {
        WebBackForwardList list = webView.copyBackForwardList();
        int index = list.getCurrentIndex() + steps;
        return index >= 0 && index < list.getSize() ? list.getItemAtIndex(index).getUrl() : null;
    }

    /**
     * Records url as showing in the top page.
     */
    public void setTopUrl(String url) {
        IWebPage page = getTopWebPage();
        if (page != null && !TextUtils.isEmpty(url)) {
            page.getWebInfo().setUrlShowing(url);
        }
    }

    /**
     * The url showing in the top page: the finished or recorded one, else the newest loaded.
     */
    public String getShowingUrl() {
        WebRecord top = getTopRecord();
        if (top == null) {
            return null;
        }
        String url = top.webPage.getWebInfo() == null ? null : top.webPage.getWebInfo().getUrlShowing();
        return !TextUtils.isEmpty(url) || top.urls.isEmpty() ? url : top.urls.get(top.urls.size() - 1);
    }

    public String getCurrModeName() {
        return currModeName;
    }

    public void setCurrModeName(String currModeName) {
        this.currModeName = currModeName;
    }
}
