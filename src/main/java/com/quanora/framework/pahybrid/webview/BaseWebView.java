/*
 * A WebView base class that sets up its settings, user agent and clients while it is being
 * constructed. It also keeps the navigation records held by WebManager in step with its own loads
 * and back/forward moves. Subclasses supply the chrome and view clients through two factory
 * methods that initWebView calls. loadUrl records a URL only when this view belongs to the top
 * page. goBackOrForward looks up the target URL through WebManager before moving, then trims the
 * top record after a backward move.
 */
package com.quanora.framework.pahybrid.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.client.BaseWebChromeClient;
import com.quanora.framework.pahybrid.webview.client.BaseWebViewClient;
import com.quanora.framework.pahybrid.webview.manager.WebManager;
import com.quanora.framework.pahybrid.webview.manager.WebRecord;

public abstract class BaseWebView extends WebView implements IWebView {
    private static final String CONFIG_TAG = "CONFIG_TAG";
    private static final String TAG = BaseWebView.class.getName();
    private static final String ENV = "env";
    private static final String BUILD = "build";
    private static final String VERSION = "version";
    private static final String APP_NAME = "AppName";
    private static final String PROTOCOL = "javascript:";
    private static final String APP_CACAHE_DIRNAME = "/ff_webcache";
    private boolean isLoad = false;
    private boolean isDestroy = false;

    /**
     * Assigned only by the public constructor, after initWebView has already run, so it is still
     * null inside initWebChromeViewClient and initWebViewClient. Subclass field initializers have
     * not run at that point either.
     */
    protected IWebPage webPage;
    protected BaseWebChromeClient webChromeClient;
    protected BaseWebViewClient webViewClient;
    protected Context context;
    private WebSettings webSettings;
    /**
     * Set to true by goBackOrForward and loadUrl respectively; nothing in this class sets them
     * back to false.
     */
    public boolean isBacking;
    public boolean isForwarding;

    private BaseWebView(Context context) {
        this(context, null);
    }

    private BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    /**
     * Builds the view on the page's application context rather than on the activity itself. Every
     * setting and both clients are in place before webPage is assigned.
     */
    public BaseWebView(IWebPage activity, AttributeSet attrs) {
        this(activity.getActivity().getApplicationContext(), attrs);
        webPage = activity;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return super.canGoBackOrForward(steps);
    }

    @Override
    public void destroy() {
        super.destroy();
        isDestroy = true;
    }

    /**
     * 向UA中添加自己的标记
     */
    @Override
    public String getUserAgentStringNeedAdd() {
        // Produces a suffix with a leading space, where the part after the slash comes from the
        // CONFIG_TAG key. With AppName "Demo" and CONFIG_TAG "prd" the result is " Demo/prd".
        // Because initWebView calls this during construction, both config values are read when the
        // view is created.
        StringBuilder builder = new StringBuilder();

        String appName = PAConfig.getConfig(APP_NAME);
        String version = PAConfig.getConfig(CONFIG_TAG);
        builder.append(" ");
        builder.append(appName);
        builder.append("/");
        builder.append(version);

        PALog.d(TAG, "userAgentStringNeedAdd " + builder.toString());
        return builder.toString();
    }

    public IWebPage getWebPage() {
        return this.webPage;
    }

    /**
     * 返回上一页
     */
    @Deprecated
    @Override
    public void goBack() {
        // Routed through goBackOrForward so the WebManager records are updated as for any other
        // backward move; does nothing when there is no previous entry.
        if (canGoBackOrForward(-1)) {
            goBackOrForward(-1);
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        // The target URL is obtained from WebManager and made the top URL before the WebView
        // actually moves.
        this.isBacking = true;
        String url = WebManager.getInstance().getUrlByBackStep(this, steps);
        WebManager.getInstance().setTopUrl(url);
        super.goBackOrForward(steps);
        // Only backward moves trim history, and only when the top record's page is shown in this
        // very view and a target URL was found. Forward moves and moves in a background view leave
        // the records as they are.
        if (steps < 0) {
            WebRecord topRecord = WebManager.getInstance().getTopRecord();
            if (topRecord != null && topRecord.webPage != null
                    && topRecord.webPage.getWebView() == this && !TextUtils.isEmpty(url)) {
                topRecord.removeToUrl(url);
            }
        }
    }

    /**
     * 在子类中创建具体的WebChromeClient
     */
    protected abstract BaseWebChromeClient initWebChromeViewClient();

    /**
     * 初始化WebView
     */
    @SuppressWarnings("deprecation")
    @Override
    public void initWebView() {
        webSettings = this.getSettings();

        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 设置环境LocalStorage
        webSettings.setDomStorageEnabled(true);
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置form信息保存
        webSettings.setSaveFormData(true);
        // app cache
        final long SIZE = 5 * 1024;
        // App cache starts at 5 * 1024 = 5120 bytes; when pages need more, BaseWebChromeClient
        // grants twice the requested size.
        webSettings.setAppCacheMaxSize(SIZE);
        // Cache files go in the app's private "cache" directory plus "/ff_webcache"; the database
        // path below reuses the same folder.
        String cacheDir = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        cacheDir += APP_CACAHE_DIRNAME;
        webSettings.setAppCachePath(cacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // 默认启用数据库
        webSettings.setDatabaseEnabled(true);
        String databasePath = cacheDir;
        webSettings.setDatabasePath(databasePath);
        // The default user agent is read first and the custom suffix is appended once to it.
        final String USER_AGENT_STRING = webSettings.getUserAgentString();
        // 设置UA
        webSettings.setUserAgentString(USER_AGENT_STRING
                + getUserAgentStringNeedAdd());
        // browser
        webChromeClient = initWebChromeViewClient();
        setWebChromeClient(webChromeClient);
        // setting default WebViewCLient
        webViewClient = initWebViewClient();
        setWebViewClient(webViewClient);

        // setWebContentsDebuggingEnabled is static, so on API 19 and later this turns off remote
        // debugging for every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19) {
            setWebContentsDebuggingEnabled(false);
        }
        // 禁止file URL跨域访问
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            // Removes objects that older system WebView versions register by default, so page
            // script cannot reach them through these names.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }
        // Below API 19 images are held back during loading. BaseWebViewClient.onPageFinished
        // switches automatic image loading back on once the page finishes.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 在子类中重写具体的WebViewClient
     */
    protected abstract BaseWebViewClient initWebViewClient();

    @Override
    public boolean isDestroy() {
        return isDestroy;
    }

    @Override
    public boolean isLoad() {
        // Reports whatever setLoad last stored; false until setLoad is called.
        return isLoad;
    }

    /**
     * 加载url，并记录到当前页面的跳转记录中
     */
    @Override
    public void loadUrl(String url) {
        // The WebView starts loading before any bookkeeping, so a URL is loaded even when it is
        // not recorded.
        super.loadUrl(url);
        isForwarding = true;
        // Recording happens only for strings UrlUtils accepts as URLs, and only when this view
        // belongs to the current top page. Otherwise the load is untracked.
        if (UrlUtils.isUrl(url)) {
            IWebPage webPage = WebManager.getInstance().getTopWebPage();
            if (webPage != null) {
                if (webPage.getWebView() != this) {
                    return;
                }
                // The first recorded URL of a page is kept and not overwritten by later loads.
                if (TextUtils.isEmpty(webPage.getWebInfo().getUrlFirstOpen())) {
                    webPage.getWebInfo().setUrlFirstOpen(url);
                }
                // The offline placeholder page never becomes the jump URL and never enters the top
                // record.
                if (!TextUtils.isEmpty(url) && !BaseWebViewClient.NO_WIFI_HTML.equals(url)) {
                    webPage.getWebInfo().setUrlForJump(url);
                    WebManager.getInstance().getTopRecord().addUrl(url);
                }
            }
        }
    }

    @Override
    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }
}
