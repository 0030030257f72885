package com.quanora.dolphins.component.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.base.BaseWebActivity;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.webview.client.BaseWebViewClient;

/**
 * 设置Web客户端
 */

public class DolphinsWebClient extends BaseWebViewClient {

    private static final String TAG = DolphinsWebClient.class.getSimpleName();

    private DolphinsWebView dolphinsWebView;

    private String failUrl;

    public DolphinsWebClient(DolphinsWebView webView) {

        super(webView);
        this.dolphinsWebView = webView;

    }

    /**
     * 关闭等待框，需要时加载无网络页面
     */
    private void closeLoading(final WebView webView, boolean isShowError) {

        showProgressBar(false);

        // 已断网则加载错误页面
        if (isShowError && webView != null) {
            // Loading stops first. The body is then cleared so the failed content does not show
            // before the offline page loads.
            webView.stopLoading();

            // 加载错误页面，清空
            webView.loadUrl("javascript:document.body.innerHTML=\"\"");
            // 加载错误页面
            webView.loadUrl("file:///android_asset/noWifi.html");
        }
    }

    /**
     * 判断是否为外部域名的 http(s) url
     */
    private boolean isOuterUrl(String url) {

        try {
            // Both sides are lowercased before the prefix test. Any exception, such as a missing
            // config value or a null url, makes the method return false.
            String baseUrl = PAConfig.getConfig("url_baseUrl").toLowerCase();
            String jumUrl = url.toLowerCase();
            // 如果是 http && host != HOST
            if ((jumUrl.startsWith("http://") || url.startsWith("https://")) && !jumUrl.startsWith(baseUrl)) {
                return true;
            }
        } catch (Exception e) {
            PALog.d(TAG, "isOuterUrl catch Exception: " + e.toString());
        }
        return false;
    }

    /**
     * 显示或关闭加载框
     */
    private void showProgressBar(boolean isShow) {

        if (dolphinsWebView == null || dolphinsWebView.getBusinessWebPage() == null) {
            return;
        }

        // The hosting activity must be a BaseActivity, because this cast is unchecked.
        BaseActivity activity = (BaseActivity) dolphinsWebView.getBusinessWebPage().getActivity();
        if (activity == null) {
            return;
        }

        // Showing the bar also clears the left and right header callbacks of a BaseWebActivity.
        // Hiding the bar, or showing it while the activity is finishing, dismisses it instead.
        if (isShow && !activity.isFinishing()) {
            if (activity instanceof BaseWebActivity) {
                // 清空回调
                ((BaseWebActivity) activity).setmLeftCallBak("");
                ((BaseWebActivity) activity).setRightCallBak("");
            }

            activity.showProgressBar();

        } else {
            activity.dismissProgressBar();
        }
    }

    /**
     * 页面加载结束
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onPageFinished(final WebView view, String url) {

        PALog.i(TAG, "onPageFinished:" + url);

        super.onPageFinished(view, url);

        // Only outer-domain pages hide the bar here. Pages under the configured base URL leave it
        // unchanged.
        if (isOuterUrl(url)) { // 如果是外部域名
            showProgressBar(false);
        }

        if ("file:///android_asset/noWifi.html".equals(url)) {
            // 无网络状态跳转
        }
    }

    /**
     * 页面开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);

        showProgressBar(true);

        // For the offline page, the bar that was just shown is hidden again. failUrl is kept, so
        // redo reloads the page that failed.
        if ("file:///android_asset/noWifi.html".equals(url)) {
            // 无网络状态跳转
            showProgressBar(false);
        } else {
            this.failUrl = url;
        }
    }

    /**
     * 加载错误的回调
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        PALog.i(TAG, "onReceivedError:" + failingUrl);

        // 页面加载失败
        this.failUrl = failingUrl;

        closeLoading(view, true);

    }

    /**
     * 拦截所有的Url请求
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean hasIntercept = false;

        if (url.equals("local://redo")) {
            if (!TextUtils.isEmpty(failUrl)) {
                view.loadUrl(failUrl);
            }
            hasIntercept = true;
        } else {
            // 其余情况交给父类处理
            hasIntercept = super.shouldOverrideUrlLoading(view, url);
        }

        return hasIntercept;
    }
}
