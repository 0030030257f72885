package com.quanora.dolphins.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.common.ActivityHolder;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.component.webview.jthandler;
import com.quanora.dolphins.model.PubliseModel;
import com.quanora.dolphins.model.bean.ActivatePublish;
import com.quanora.dolphins.model.bean.RequirePublise;
import com.quanora.dolphins.model.bean.WholePublise;
import com.quanora.dolphins.model.bean.YztSucessInfo;
import com.quanora.dolphins.model.bean.YztUrlInfo;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.model.envent.NeedRefreshActivate;
import com.quanora.dolphins.model.envent.login.LoginMsg;
import com.quanora.dolphins.model.envent.login.LoginMy;
import com.quanora.dolphins.presenter.YztPresenter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.DeviceHeper;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.StringUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.dolphins.utils.secret.JAVARsaUtils;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Back navigation, error pages and login results all pass through this one WebView. The presenter
 * named in RequiresPresenter is built through the factory wrapped in injectorPresenter.
 */
@Instrumented
@RequiresPresenter(YztPresenter.class)
public class YZTWebActivity extends BaseNativeActivity<YztPresenter> {

    /**
     * Looked up from the layout in onCreate. onDestroy destroys it and sets it to null, so code
     * running after onDestroy cannot rely on it.
     */
    protected WebView mWebView;
    private String deviceId = "";
    private String jsonStr = "";
    private ProgressBar mYZTProgressBar;
    /**
     * Type extra from the launching intent, never null once onCreate has read the extras. It picks
     * the route ParseUserInfo takes after login, and startLoginActivity passes it on to
     * LoginActivity.
     */
    private String type = "";
    private static final String CONFIG_TAG = "CONFIG_TAG";
    private static final String APP_NAME = "AppName";
    private static final String VERSION = "version";
    private static final String BUILD = "build";
    private static final String ENV = "env";
    /**
     * Request body reused by getUrl; each call overwrites the same three keys, so repeated retries
     * do not grow it.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * Appended to the app's private cache directory; the app cache and the web database both live
     * under the resulting path.
     */
    private static final String APP_CACAHE_DIRNAME = "/ff_webcache";
    private final String TAG = YZTWebActivity.class.getSimpleName();
    private NormalDialog normalDialog;
    public Unbinder mUnbinder;
    /**
     * Local asset shown on load or SSL errors; onPageStarted and onPageFinished skip their work
     * for this URL.
     */
    public static final String NO_WIFI_HTML = "file:///android_asset/noWifi.html";
    private String failUrl;
    /**
     * Holds the applay request subscriptions so onDestroy can drop them and no result callback
     * reaches a finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @BindView(R.id.id_bar_back)
    public LinearLayout mBarBack;

    @BindView(R.id.id_bar_title)
    public TextView mBarTitle;

    private String mTitle;

    private String mUrl;

    /**
     * Set in onCreate and cleared the first time page progress reaches 100, at which point
     * onProgressChanged lifts network-image blocking once.
     */
    boolean mBlockLoadingNetworkImage = false;
    /**
     * Parent layout of the WebView; onDestroy empties it before the WebView itself is destroyed.
     */
    LinearLayout mYztWebLayout;
    //控制是否返回到登录页
    private boolean mCanBack = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_yzt_web;
    }

    @Override
    protected void onDestroy() {
        // After super, the steps run in order: unbind views, drop pending requests, close any
        // dialog, detach the WebView from its parent, then stop and destroy it.
        super.onDestroy();
        mUnbinder.unbind();
        mDisposables.clear();
        closeDialog();
        mYztWebLayout.removeAllViews();
        if (null != mWebView) {
            mWebView.clearHistory();
            mWebView.clearCache(false);
            // A blank page replaces the current content before destruction. Clearing both clients
            // afterwards sends late WebView callbacks to the default handlers rather than to this
            // activity.
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView.removeAllViews();
            mWebView = null;
        }
        // This closing animation pairs with the opening one set in onCreate.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close_left_right);
    }

    public String getUserAgentStringNeedAdd() {
        // The leading space separates the suffix from the default agent. With AppName "X" and the
        // tag "prd", the suffix is " X/prd" and the full agent ends in "X/prd".
        String userAgentStringNeedAdd = " " + PAConfig.getConfig(APP_NAME) + "/" + PAConfig.getConfig(CONFIG_TAG);
        PALog.d(TAG, "userAgentStringNeedAdd " + userAgentStringNeedAdd);
        return userAgentStringNeedAdd;
    }

    @Override
    protected void injectorPresenter() {
        super.injectorPresenter();
        final PresenterFactory<YztPresenter> presenterFactory = super.getPresenterFactory();

        // Wraps the base factory so each presenter it creates is injected from the application's
        // API component before being returned. The base factory is captured as a final local so
        // the wrapper can call it later.
        setPresenterFactory(new PresenterFactory<YztPresenter>() {
            @Override
            public YztPresenter createPresenter() {
                YztPresenter presenter = presenterFactory.createPresenter();
                ((DolphinsApplication) getApplication()).getApiComponent().injectYztPresenter(presenter);
                return presenter;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls bracket the whole of onCreate; the end call comes after
        // loadUrl at the bottom.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // ButterKnife binds mBarBack and mBarTitle here; the Unbinder is released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        overridePendingTransition(R.anim.activity_open_right_left, R.anim.stay);

        // mStateBar is inherited from the base activity; the status bar layout is adjusted against
        // it.
        mStateBar = findViewById(R.id.id_title_state_bar);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        mBarTitle = (TextView) findViewById(R.id.id_bar_title);
        mYZTProgressBar = (ProgressBar) findViewById(R.id.id_progress_download);
        mWebView = (WebView) findViewById(R.id.id_yzt_webiview);
        mYztWebLayout = (LinearLayout) findViewById(R.id.id_yzt_web_layout);
        //网页加载
        normalDialog = new NormalDialog(this);
        // Every setting below is applied before the single loadUrl at the end of onCreate, so the
        // first page already sees them.
        WebSettings ws = mWebView.getSettings();
        //开启js权限,使用getSettings().setJavaScriptEnabled()方法设置是否允许执行js
        ws.setJavaScriptEnabled(true);
        // Exposes a jthandler instance to page scripts under the global name jthandler. It is
        // added after JavaScript has been enabled.
        mWebView.addJavascriptInterface(new jthandler(this, mWebView), "jthandler");
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setSupportZoom(false);
        ws.setDomStorageEnabled(true);

        // Remote WebView debugging is switched on only on API 19 and above, and only when the
        // installed app carries the debuggable flag.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //缓存本地空间配置
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setSaveFormData(true);

        //构建原生 Android 应用程序的 HTML5 Web 应用程序可以利用全局 JavaScript 变量来访问另外的数据库的容量，这会填满可用的存储空间，最终影响到 Android 应用程序运行的性能。
        ws.setAppCacheMaxSize(5 * 1024);
        // The same path is passed to setDatabasePath below, so the app cache and the web database
        // share one directory.
        String appCachePath = getApplicationContext().getDir("cache", MODE_PRIVATE).getPath() + APP_CACAHE_DIRNAME;
        ws.setAppCachePath(appCachePath);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);

        //一些localStorage在web5内部私密保证数据完整性
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(appCachePath);

        // On API 16 and above, scripts in pages loaded from file URLs are denied access to other
        // file URLs and to content from any origin.
        if (Build.VERSION.SDK_INT >= 16) {
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setAllowFileAccessFromFileURLs(false);
        }

        // 标记页面加载完成后需开启网络图片加载
        mBlockLoadingNetworkImage = true;
        // The suffix is appended to the WebView's default agent rather than replacing it.
        String userAgent = ws.getUserAgentString();
        ws.setUserAgentString(userAgent + getUserAgentStringNeedAdd());

        // 移除一些系统接口，防止控制台警告
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These removals run only from API 11 up.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        // 4.4 以下先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        // Progress and quota events come through this chrome client. Page events and link
        // interception come through the view client set next.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only for values 1 to 99. A value of 0 or 100 hides it, so a load
                // that has not started or has finished leaves no bar.
                if (newProgress > 0 && newProgress < 100) {//容错
                    mYZTProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mYZTProgressBar.setVisibility(View.GONE);
                }

                mYZTProgressBar.setProgress(newProgress);

                // This runs at most once per activity, because the flag is cleared here and only
                // onCreate sets it.
                if (newProgress >= 100 && mBlockLoadingNetworkImage) {
                    //页面加载完成，开启网络图片阅读
                    mWebView.getSettings().setBlockNetworkImage(false);
                    mBlockLoadingNetworkImage = false;
                }

            }

            /**
             * 网页使用 HTML5 的 DB 存储功能且超出配额时调用，配额扩大为预估大小的两倍
             */
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // For an estimate of 1,000 bytes, the new quota is 2,000.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 避免网页loaded后由于setLoadsImagesAutomatically后出现图片不显示的问题
                if (!NO_WIFI_HTML.equals(url) && !view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Logs each page URL as it starts, except the local no-network page.
                if (!NO_WIFI_HTML.equals(url)) {
                    PALog.e((TAG), url.toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                YZTWebActivity.this.failUrl = failingUrl;
                closeLoading(view, true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super keeps the default handler behaviour, which cancels the load; the
                // no-network page is then shown in its place.
                super.onReceivedSslError(view, handler, error);
                closeLoading(view, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("info", "拦截到的url" + url);
                // Every branch but the last returns true at the end, which tells the WebView the
                // URL was handled here and must not be loaded.
                if (url.equals("local://redo")) {
                    if (!TextUtils.isEmpty(failUrl)) {
                        // Setting mCanBack makes the next Back press leave for LoginActivity
                        // instead of walking history, which now holds the error page.
                        mCanBack = true;
                        view.loadUrl(failUrl);
                    }
                } else if (url.startsWith("native://login")) {
                    // Any other navigation clears mCanBack again, so Back walks history once the
                    // page has moved on.
                    mCanBack = false;
                    if ("native://login".equals(url.trim())) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String param = url.substring(url.indexOf("?") + 5, url.length());
                        if (TextUtils.isEmpty(param)) {
                            // Confirm asks for a fresh login URL through getUrl, and cancel closes
                            // this activity. Neither an outside touch nor Back can dismiss the
                            // dialog.
                            normalDialog.safeShow();
                            normalDialog.setCanceledOnTouchOutside(false);
                            normalDialog.setCancelable(false);
                            normalDialog.setContentText("登录失败,请重新登录");
                            normalDialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                                    closeDialog();
                                    getUrl();
                                }
                            });
                            normalDialog.setCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                                    closeDialog();
                                    finish();
                                }
                            });
                        } else {
                            // A non-empty payload is decrypted and applied as the logged-in user.
                            ParseUserInfo(param);
                        }
                    }
                } else if (url.startsWith("native://error")) {
                    mCanBack = false;
                    String param = url.substring(url.indexOf("?") + 5, url.length());
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(param).getAsJsonObject();
                    String msg = jsonObject.get("msg").getAsString();
                    String flag = jsonObject.get("flag").getAsString();
                    ToastUtil.makeToast(mContext, msg, Toast.LENGTH_LONG).show();
                } else {
                    mCanBack = false;
                    // Ordinary links are left to the default WebView handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

        try {
            // Extras are read after the clients are set and before loadUrl. Any exception here is
            // printed, and onCreate carries on with whatever was read.
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    mTitle = extras.getString("title");
                    mBarTitle.setText(mTitle);
                    // A missing or empty type or url becomes the empty string. An empty type later
                    // sends a successful login down the LoginMy branch.
                    type = TextUtils.isEmpty(extras.getString("type")) ? "" : extras.getString("type");
                    mUrl = TextUtils.isEmpty(extras.getString("url")) ? "" : extras.getString("url");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same rule as onKeyDown: step back in page history while there is history and mCanBack is
        // false, otherwise return to LoginActivity.
        mBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                if (mWebView.canGoBack() && !mCanBack) {
                    mWebView.goBack();
                } else {
                    closeDialog();
                    startLoginActivity();
                }
            }
        });
        //加载网页地址
        mWebView.loadUrl(mUrl);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    //加载url成功
    public void loginSucess(YztUrlInfo yztUrlInfo) {
        // Only a non-null result whose flag is "1" loads its login URL. Any other flag shows the
        // server message with a re-login prompt. A null result makes getMsg throw inside the else
        // branch, and the catch turns that into the generic failure dialog.
        dismissProgressBar();
        try {
            if (null != yztUrlInfo && "1".equals(yztUrlInfo.getFlag())) {
                String url = yztUrlInfo.getData().getLoginUrl();
                mWebView.loadUrl(url);
            } else {
                normalDialog.safeShow();
                normalDialog.setCanceledOnTouchOutside(false);
                normalDialog.setCancelable(false);
                // An empty msg shows just the prompt; a msg "M" shows "M", a full-width comma and
                // then the prompt.
                normalDialog.setContentText(TextUtils.isEmpty(yztUrlInfo.getMsg()) ? "请重新登录" : yztUrlInfo.getMsg() + "，请重新登录");
                normalDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        getUrl();
                    }
                });
                normalDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends in the same locked retry-or-leave dialog that the other failure
            // paths use.
            normalDialog.safeShow();
            normalDialog.setCanceledOnTouchOutside(false);
            normalDialog.setCancelable(false);
            normalDialog.setContentText("登录失败,请重新登录");
            normalDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                    closeDialog();
                    getUrl();
                }
            });
            normalDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                    closeDialog();
                    finish();
                }
            });
        }
    }

    private void getUrl() {
        // Collects device type A, the device IP and the device id into the shared map, keeps the
        // JSON in jsonStr, shows the progress bar and asks the presenter for a login URL. The
        // retry buttons in loginSucess, loginFail and ParseUserInfo all come back here.
        deviceId = DeviceHeper.getDeviceId(mContext);
        String ip = DeviceHeper.getIpAddress2(mContext);
        map.put("deviceType", "A");
        map.put("deviceIp", ip);
        map.put("deviceId", deviceId);
        jsonStr = JsonUtil.mapToJsonString(map);
        showProgressBar();
        getPresenter().loadYztUrl(jsonStr);
    }

    public void loginFail(String msg) {
        // Hides the progress bar shown by getUrl, then offers the same retry-or-leave dialog as
        // loginSucess, with the default prompt when msg is empty.
        dismissProgressBar();
        normalDialog.safeShow();
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(false);
        normalDialog.setContentText(TextUtils.isEmpty(msg) ? "请重新登录" : msg);
        normalDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                closeDialog();
                getUrl();
            }
        });
        normalDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                closeDialog();
                finish();
            }
        });
    }

    private void ParseUserInfo(String param) {
        try {
            // Decryption with the public key comes first. Any exception from here on, including a
            // null result or a missing field, lands in the catch at the end and shows the retry
            // dialog.
            String Decryptstring = JAVARsaUtils.decryptByPublicKey(param);
            Gson gson = new Gson();
            YztSucessInfo yztSucessInfo = gson.fromJson(Decryptstring, YztSucessInfo.class);
            String userToken = yztSucessInfo.getToken();

            String hasLogin = yztSucessInfo.getHasLogin();
            boolean isIdentityInfo = false;
            boolean isWorkInfo = false;
            //标识是否实名信息
            isIdentityInfo = yztSucessInfo.isIdChecked();
            //标识是否工作信息
            isWorkInfo = yztSucessInfo.isWorkChecked();
            //用户头像
            String userHead = yztSucessInfo.getHeadImg();
            // All values are stored as strings; the two verification checks are saved as "Y" or
            // "N".
            UserSPUtil.putValue(mContext, "userToken", userToken);
            UserSPUtil.putValue(mContext, "hasLogin", hasLogin);
            UserSPUtil.putValue(mContext, "isIdChecked", isIdentityInfo ? "Y" : "N");
            UserSPUtil.putValue(mContext, "isWorkChecked", isWorkInfo ? "Y" : "N");
            //用户头像为空
            if (StringUtil.isEmptyString(userHead)) {
                if ("prd".equals(PAConfig.getConfig(CONFIG_TAG))) {
                    UserSPUtil.putValue(mContext, "headImg", "https://image-host.example/dmz/html/images/img_head.png");
                } else {
                    UserSPUtil.putValue(mContext, "headImg", "https://test-image-host.example:33943/dmz/html/images/img_head.png");
                }
            } else {
                if (URLUtil.isHttpUrl(userHead) || URLUtil.isHttpsUrl(userHead)) {//对象是否是http或者https开头的
                    //缓存用户头像
                    UserSPUtil.putValue(mContext, "headImg", userHead);
                } else {//拼接base地址加图片路径地址
                    UserSPUtil.putValue(mContext, "headImg", DolphinsUrl.getBaseUrlNoTrailingSlash() + userHead);
                }
            }
            //api token注册需要
            DolphinsLogger.logJsonTagged(TAG, type);
            DolphinsUrl.baseUrl = userToken;
            // The success broadcast goes out for every type, before the type-specific routing.
            Intent intent = new Intent();
            intent.setAction("paem.dolphins.login.sucess");
            sendBroadcast(intent);
            // For "timeout", every activity except the main one is closed and the main screen is
            // started from the application context. That context is not an activity, so the intent
            // needs FLAG_ACTIVITY_NEW_TASK.
            if ("timeout".equals(type)) {
                ActivityHolder.getInstance().finishActivitiesExceptMain();
                Intent intent2 = new Intent();
                intent2.setClass(DolphinsApplication.getInstance(), DolphinsMainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DolphinsApplication.getInstance().startActivity(intent2);
            } else if ("myTabAcitivity".equals(type)) {
                EventBus.getDefault().post(new NeedRefreshActivate("myTabAcitivity"));
                finish();
            } else if ("my".equals(type) || "".equals(type)) {
                EventBus.getDefault().post(new LoginMy(true));
                finish();
            } else {
                // The colle and chat screens are told to refresh whether or not the user is
                // verified.
                switch (type) {
                    case "colle":
                        EventBus.getDefault().post(new LoginRefreshEvent("colle"));
                        break;
                    case "chat":
                        EventBus.getDefault().post(new LoginRefreshEvent(""));
                        break;
                }
                // Users with both checks passed go straight to loginBack.
                if (isIdentityInfo && isWorkInfo) {
                    loginBack(type);
                } else {
                    switch (type) {
                        case "sign":
                            EventBus.getDefault().post(new LoginRefreshEvent(""));
                            break;
                        case "comments":
                            EventBus.getDefault().post(new LoginRefreshEvent(""));
                            break;
                        case "joinActivity":
                            EventBus.getDefault().post(new LoginRefreshEvent(""));
                            break;
                    }

                    // Without identity verification, every remaining type goes to the name-check
                    // page with its type as appType. For example, type "share" gives
                    // index.html#/register/nameCheck?appType=share.
                    if (!isIdentityInfo) {
                        //跳转到实名认证页
                        String str = "index.html#/register/nameCheck?appType=" + type;
                        CommonUtil.jumpToHomeModule(mContext, str);
                        finish();
                    } else {
                        //消息
                        if ("msg".equals(type) || "chat".equals(type) || "whole".equals(type)
                                || "comments".equals(type)) {
                            if (isIdentityInfo) {
                                loginBack(type);
                            }
                        } else {
                            if (!isWorkInfo) {
                                //跳转到单位验证页
                                String str = "index.html#/register/companyCheck?appType=" + type;
                                CommonUtil.jumpToHomeModule(mContext, str);
                                finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            normalDialog.safeShow();
            normalDialog.setCanceledOnTouchOutside(false);
            normalDialog.setCancelable(false);
            normalDialog.setContentText("登录失败,请重新登录");
            normalDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                    closeDialog();
                    getUrl();
                }
            });
            normalDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                    closeDialog();
                    finish();
                }
            });
        }
    }

    /**
     * Dispatches on the type for a verified user. msg, chat, colle, sign, comments and
     * joinActivity notify or open their target and finish. whole, share, require and activity
     * start a request and finish only from its result. A type not listed leaves the activity open.
     */
    private void loginBack(String type) {
        switch (type) {
            case "msg":
                DolphinsLogger.logJsonTagged(TAG, "MSG");
                EventBus.getDefault().post(new LoginMsg(true));
                finish();
                break;
            case "whole":
                applayWhole();
                break;
            case "share":
                applayShare();
                break;
            case "require":
                applayRequire();
                break;
            case "activity":
                applayActivate();
                break;
            case "chat":
                // Both ids are read from values saved earlier under these keys; the private
                // conversation opens before this activity finishes.
                String userId = UserSPUtil.getString3(mContext, "paem.dolphins.chat.userid");
                String targetId = UserSPUtil.getString3(mContext, "paem.dolphins.chat.username");
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, userId, targetId);
                finish();
                break;
            case "colle":
                finish();
                break;
            case "sign":
                EventBus.getDefault().post(new LoginRefreshEvent("sign"));
                finish();
                break;
            case "comments":
                EventBus.getDefault().post(new LoginRefreshEvent("comments"));
                finish();
                break;
            case "joinActivity":
                EventBus.getDefault().post(new LoginRefreshEvent("joinActivity"));
                finish();
                break;
        }
    }


    /**
     * 申请整租  整租未跳登录的情况
     */
    private void applayWhole() {
        // Both the result callback and the error callback hide this progress bar first.
        showProgressBar();

        //需求入口那边需要验证两个参数 houseType  01 整租  02 分散
        HashMap<String, String> map = new HashMap<>();
        map.put("houseType", "01");
        String jsonStr = JsonUtil.mapToJsonString(map);
        // Sends the JSON body with DolphinsUrl.baseUrl to applyHouse and adds the subscription to
        // mDisposables so onDestroy can drop it.
        mDisposables.add(new PubliseModel(RetrofitHelper.getHelper()).applyHouse(jsonStr, DolphinsUrl.baseUrl).
                compose(new SchedulerTransformer()).subscribe(new Consumer<WholePublise>() {
            @Override
            public void accept(WholePublise wholePublise) throws Exception {
                dismissProgressBar();
                // A null response only hides the progress bar and keeps the activity open.
                if (wholePublise != null) {
                    String s = wholePublise.getFlag();
                    // Flag 1 opens the publish page with the draft ids. For example, draftHouseId
                    // 12, newHouseId 34 and hasDraft D give
                    // index.html#/publish/whole?draftHouseId=12&newHouseId=34&hasDraft=D. Flag 900
                    // goes to name check, 9 goes back to LoginActivity with type whole, and any
                    // other flag toasts the server message and finishes.
                    if ("1".equals(s)) {//新建发布
                        String url =
                                "index.html#/publish/whole"
                                        + "?draftHouseId=" + wholePublise.getData().getDraftHouseId()
                                        + "&newHouseId=" + wholePublise.getData().getNewHouseId()
                                        + "&hasDraft=" + wholePublise.getData().getHasDraft();
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("900".equals(s)) {
                        String url = "index.html#/register/nameCheck?appType=" + "whole";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("902".equals(s)) {
                        // 整租不做单位验证跳转
                    } else if ("9".equals(s)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type", "whole");
                        mContext.startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.makeToast(YZTWebActivity.this, wholePublise.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request shows the error text in the locked dialog. Confirm runs
                // applayWhole again from the start, showing the progress bar again; cancel
                // finishes.
                dismissProgressBar();
                DolphinsLogger.logJsonDefault("调用整租申请:" + NetUtil.getErrorMessage(throwable));
                normalDialog.safeShow();
                normalDialog.setCanceledOnTouchOutside(false);
                normalDialog.setCancelable(false);
                normalDialog.setContentText(NetUtil.getErrorMessage(throwable));
                normalDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        applayWhole();
                    }
                });
                normalDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        finish();
                    }
                });
            }
        }));
    }

    /**
     * 申请合租  合租未跳登录的情况
     */
    private void applayShare() {
        // Same flow as applayWhole with houseType 02, except that flag 902 sends the user to the
        // company-check page with appType share.
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseType", "02");
        String jsonStr = JsonUtil.mapToJsonString(map);
        mDisposables.add(new PubliseModel(RetrofitHelper.getHelper()).applyHouse(jsonStr, DolphinsUrl.baseUrl).
                compose(new SchedulerTransformer()).subscribe(new Consumer<WholePublise>() {
            @Override
            public void accept(WholePublise wholePublise) throws Exception {
                dismissProgressBar();
                if (wholePublise != null) {
                    String s = wholePublise.getFlag();
                    if ("1".equals(s)) {//新建发布
                        String url =
                                "index.html#/publish/share"
                                        + "?draftHouseId=" + wholePublise.getData().getDraftHouseId()
                                        + "&newHouseId=" + wholePublise.getData().getNewHouseId()
                                        + "&hasDraft=" + wholePublise.getData().getHasDraft();
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("900".equals(s)) {
                        String url = "index.html#/register/nameCheck?appType=" + "share";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("902".equals(s)) {
                        String url = "index.html#/register/companyCheck?appType=" + "share";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("9".equals(s)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type", "share");
                        mContext.startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.makeToast(YZTWebActivity.this, wholePublise.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressBar();
                DolphinsLogger.logJsonDefault("调用合租申请借口：。。。。" + NetUtil.getErrorMessage(throwable));
                normalDialog.safeShow();
                normalDialog.setCanceledOnTouchOutside(false);
                normalDialog.setCancelable(false);
                normalDialog.setContentText(NetUtil.getErrorMessage(throwable));
                normalDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        applayShare();
                    }
                });
                normalDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        finish();
                    }
                });
            }
        }));
    }

    /**
     * 申请求租
     */
    private void applayRequire() {
        // Sends a body built from an empty map to applyDemand. Flag handling matches applayShare
        // with appType require, and the publish URL also carries imageHeadUrl.
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        String jsonStr = JsonUtil.mapToJsonString(map);
        mDisposables.add(new PubliseModel(RetrofitHelper.getHelper()).applyDemand(jsonStr, DolphinsUrl.baseUrl).
                compose(new SchedulerTransformer()).subscribe(new Consumer<RequirePublise>() {
            @Override
            public void accept(RequirePublise publise) throws Exception {
                dismissProgressBar();
                if (publise != null) {
                    String s = publise.getFlag();
                    if ("1".equals(s)) {//新建发布
                        String url =
                                "index.html#/publish/require"
                                        + "?demandDraftId=" + publise.getData().getDemandDraftId()
                                        + "&newDemandId=" + publise.getData().getNewDemandId()
                                        + "&hasDraft=" + publise.getData().getHasDraft()
                                        + "&imageHeadUrl=" + publise.getData().getImageHeadUrl();
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("900".equals(s)) {
                        String url = "index.html#/register/nameCheck?appType=" + "require";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("902".equals(s)) {
                        String url = "index.html#/register/companyCheck?appType=" + "require";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("9".equals(s)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type", "require");
                        mContext.startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.makeToast(YZTWebActivity.this, publise.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressBar();
                DolphinsLogger.logJsonDefault("调用需求申请借口：。。。。" + NetUtil.getErrorMessage(throwable));
                normalDialog.safeShow();
                normalDialog.setCanceledOnTouchOutside(false);
                normalDialog.setCancelable(false);
                normalDialog.setContentText(NetUtil.getErrorMessage(throwable));
                normalDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        applayRequire();
                    }
                });
                normalDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        finish();
                    }
                });
            }
        }));
    }

    /**
     * 我的活动申请
     */
    private void applayActivate() {
        // Same pattern as applayRequire against applyActivate, with appType activity. Flag 1 opens
        // the activity publish page with the activity draft id, hasDraft and the new activity id.
        showProgressBar();

        HashMap<String, String> map = new HashMap<>();
        String jsonStr = JsonUtil.mapToJsonString(map);
        mDisposables.add(new PubliseModel(RetrofitHelper.getHelper()).applyActivate(jsonStr, DolphinsUrl.baseUrl).
                compose(new SchedulerTransformer()).subscribe(new Consumer<ActivatePublish>() {
            @Override
            public void accept(ActivatePublish publish) throws Exception {
                dismissProgressBar();
                if (publish != null) {
                    String s = publish.getFlag();
                    if ("1".equals(s)) {//新建发布
                        String url =
                                "index.html#/publish/publishActive"
                                        + "?activityDraftId=" + publish.getData().getActivityDraftId()
                                        + "&hasDraft=" + publish.getData().getHasDraft()
                                        + "&newActivityId=" + publish.getData().getNewActivityId();
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("900".equals(s)) {
                        String url = "index.html#/register/nameCheck?appType=" + "activity";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("902".equals(s)) {
                        String url = "index.html#/register/companyCheck?appType=" + "activity";
                        CommonUtil.jumpToHomeModule(mContext, url);
                        finish();
                    } else if ("9".equals(s)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type", "activity");
                        mContext.startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.makeToast(mContext, publish.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressBar();
                DolphinsLogger.logJsonDefault("调用活动申请接口：。。。。" + NetUtil.getErrorMessage(throwable));
                normalDialog.safeShow();
                normalDialog.setCanceledOnTouchOutside(false);
                normalDialog.setCancelable(false);
                normalDialog.setContentText(NetUtil.getErrorMessage(throwable));
                normalDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        // The retry re-runs the whole request, showing the progress bar again.
                        applayActivate();
                    }
                });
                normalDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, YZTWebActivity.class);
                        closeDialog();
                        finish();
                    }
                });
            }
        }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks page history, but only when there is history, this is the first event
        // of the press and mCanBack is false; held-key repeats go to the next branch. Otherwise
        // Back opens LoginActivity and finishes, and the key event still reaches super afterwards.
        if (mWebView.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !mCanBack) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            startLoginActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回到登录页面
    public void startLoginActivity() {
        // Passes a fixed title and the current type to LoginActivity, then finishes this activity.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("title", "注册登录");
        intent.putExtra("type", type);
        mContext.startActivity(intent);
        finish();
    }

    private void closeDialog() {
        // Does nothing when the dialog is null or already hidden, so any path can call it before
        // showing or leaving.
        if (null != normalDialog && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    private void closeLoading(WebView webView, boolean isShowNoWifi) {
        // Always hides the progress bar. With isShowNoWifi set and a non-null WebView, it stops
        // the load, empties the current body through a javascript: URL so the failed content does
        // not stay visible, and then loads the no-network asset.
        dismissProgressBar();
        if (isShowNoWifi && null != webView) {
            webView.stopLoading();
            webView.loadUrl("javascript:document.body.innerHTML=\"\"");
            webView.loadUrl(NO_WIFI_HTML);
        }
    }
}
