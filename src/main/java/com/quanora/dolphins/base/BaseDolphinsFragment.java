/*
 * Hosts a DolphinsWebView inside a support-library fragment and ties it to the hybrid framework's
 * page bookkeeping. A subclass sets convertView, then calls loadWebView or loadNestScrollWebView.
 * Either one builds the web view into a LinearLayout, resolves the URL against the module id and
 * registers the fragment with WebManager; onDestroy unregisters it and tears the view down. The
 * module id lives in mWebPageInfo and falls back to the framework's home module when it is empty.
 * Navigation goes either through WebJumpHelper (openNewWeb) or by starting WebActivity with url,
 * mid and title extras (openNewPage), and the lifecycle overrides wrap the superclass calls in
 * ActivityInfo trace calls.
 */
package com.quanora.dolphins.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.webview.CallProtocol;
import com.quanora.dolphins.component.webview.DolphinsWebView;
import com.quanora.dolphins.component.webview.NestedScrollWebView;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.entity.WebPageInfo;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

@Instrumented
public abstract class BaseDolphinsFragment extends Fragment implements IWebPage {
    public static final String TAG = BaseDolphinsFragment.class.getSimpleName();
    protected LinearLayout convertView;
    protected DolphinsWebView dolphinsWebView;
    /**
     * Shared page state whose mid is read by getModuleId and forwardPage and handed to the
     * framework through getWebInfo; it starts with no mid, so the first getModuleId call fills it.
     */
    protected WebPageInfo mWebPageInfo = new WebPageInfo();

    @Override
    public void close() {
    }

    /**
     * Does nothing until a load method has created the web view, or after onDestroy has nulled it;
     * the URL is resolved through computePath with the current module id, the same way as the
     * first load.
     */
    public void doLoadRefreshUrl(String url) {
        BaseDolphinsFragment web = this;
        if (web.dolphinsWebView != null) {
            url = UrlUtils.computePath(getModuleId(), url);
            DolphinsLogger.logJsonTagged(TAG, "realUrl:" + url);
            web.dolphinsWebView.loadUrl(url);
        }
    }

    /**
     * Builds a PageJumpInfo from the current mid and the given URL, attaches the back callback
     * name and forwards relative to the web view's own page; dolphinsWebView must already exist,
     * because getWebView returns it unchecked.
     */
    private void forwardPage(String title, String absUrl, String backCallback) {
        IWebPage webPage = getWebView().getWebPage();
        PageJumpInfo info = new PageJumpInfo(mWebPageInfo.getMid(), absUrl, true);
        info.setOnBackCallback(backCallback);
        WebJumpHelper.forward(webPage, info);
    }

    /**
     * Lazy default: an empty mid takes the framework's home module id and also becomes
     * WebManager's current module name, so later calls return the stored id without touching
     * WebManager again.
     */
    public String getModuleId() {
        if (TextUtils.isEmpty(mWebPageInfo.getMid())) {
            String homeModuleId = PAHappy.getInstance().getHomeModuleId();
            mWebPageInfo.setMid(homeModuleId);
            WebManager.getInstance().setCurrModeName(homeModuleId);
        }
        return mWebPageInfo.getMid();
    }

    @Override
    public abstract IPluginFactory getPluginFactory();

    @Override
    public WebPageInfo getWebInfo() {
        return mWebPageInfo;
    }

    @Override
    public BaseWebView getWebView() {
        return dolphinsWebView;
    }

    /**
     * Requires convertView to be set and to contain a LinearLayout with resourceId; it differs
     * from loadWebView only in building a NestedScrollWebView, which fills the whole container.
     */
    protected void loadNestScrollWebView(int resourceId, String absUrl) {
        LinearLayout mLinearLayout = ((LinearLayout) convertView.findViewById(resourceId));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dolphinsWebView = new NestedScrollWebView(this);
        dolphinsWebView.setLayoutParams(layoutParams);
        mLinearLayout.addView(dolphinsWebView);
        // getModuleId runs here first, so a missing mid is defaulted to the home module before the
        // URL is resolved.
        String realUrl = UrlUtils.computePath(getModuleId(), absUrl);
        DolphinsLogger.logJsonTagged(TAG, "realUrl:" + realUrl);
        if (dolphinsWebView != null) {
            // The cache is cleared on every load, before the resolved URL is requested.
            dolphinsWebView.clearCache(true);
            dolphinsWebView.loadUrl(realUrl);
        }
        // getModuleId has already stored the id in mWebPageInfo, so this writes the same value
        // back.
        mWebPageInfo.setMid(getModuleId());
        // Pairs with removeRecord in onDestroy; between the two calls WebManager holds this
        // fragment as a live page.
        WebManager.getInstance().addRecord(this);
    }

    protected void loadWebView(int resourceId, String absUrl) {
        LinearLayout mLinearLayout = ((LinearLayout) convertView.findViewById(resourceId));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dolphinsWebView = new DolphinsWebView(this);
        dolphinsWebView.setLayoutParams(layoutParams);
        mLinearLayout.addView(dolphinsWebView);
        String realUrl = UrlUtils.computePath(getModuleId(), absUrl);
        DolphinsLogger.logJsonTagged(TAG, "realUrl:" + realUrl);
        if (dolphinsWebView != null) {
            dolphinsWebView.clearCache(true);
            dolphinsWebView.loadUrl(realUrl);
        }
        mWebPageInfo.setMid(getModuleId());
        WebManager.getInstance().addRecord(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the superclass view, which is null for a plain Fragment, so subclasses that call
        // the load methods must build their own view and assign convertView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is unregistered first, then the web view is stopped, emptied, destroyed and
        // nulled, so later doLoadRefreshUrl calls are skipped by their null check.
        WebManager.getInstance().removeRecord(this);
        if (dolphinsWebView != null) {
            dolphinsWebView.stopLoading();
            dolphinsWebView.removeAllViews();
            dolphinsWebView.destroy();
            dolphinsWebView = null;
        }
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        // Every resume hands this page to WebJumpHelper.onBack, including the return from a page
        // opened through forwardPage.
        WebJumpHelper.onBack(this);
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * A null info is ignored; -1 tells startWebActivity to set no intent flags.
     */
    @Override
    public void openNewPage(PageJumpInfo info) {
        if (info != null) {
            startWebActivity(this.getActivity(), info.getMid(), info.getAbsoluteUrl(), info.getTitle(), -1);
        }
    }

    public void openNewWeb(String absUrl) {
        forwardPage("", absUrl, "");
    }

    /**
     * Asks the loaded page to run its needRefresh JS function through CallProtocol.
     */
    public void refresh() {
        CallProtocol.callJSDirectly("needRefresh", dolphinsWebView);
    }

    /**
     * An empty mid falls back to getModuleId, whereas the activity's version passes mid unchanged;
     * a flag of -1 leaves the intent flags untouched.
     */
    private void startWebActivity(Context context, String mid, String absoluteUrl, String title, int flag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", absoluteUrl);
        intent.putExtra("mid", TextUtils.isEmpty(mid) ? getModuleId() : mid);
        intent.putExtra("title", title);
        if (flag != -1) {
            intent.setFlags(flag);
        }
        startActivity(intent);
    }
}
