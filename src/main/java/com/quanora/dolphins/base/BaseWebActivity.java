/*
 * Activity base for hybrid web pages that owns a DolphinsWebView, a WebPageInfo holding the module
 * id, and the native toolbar that the page drives through onHeader. initWebView creates the view,
 * resolves the module from the "mid" extra or WebManager's current module and registers the
 * activity with WebManager; finish and closeView unregister it. Back presses and toolbar buttons
 * go either to JS callbacks named by the page or to WebJumpHelper.back. Resource update results
 * arrive in updateState and tamper reports arrive in mModulesScanListener; failures show a dialog
 * whose confirm resets the module version and reruns ResourceUpdateManager.
 */
package com.quanora.dolphins.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.component.update.ResourceUpdateCallback;
import com.quanora.dolphins.component.update.ResourceUpdateManager;
import com.quanora.dolphins.component.webview.CallProtocol;
import com.quanora.dolphins.component.webview.DolphinsWebView;
import com.quanora.dolphins.component.webview.IHeader;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.entity.WebPageInfo;
import com.quanora.framework.pahybrid.listener.ModulesScanListener;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

public abstract class BaseWebActivity extends PublicActivity implements ResourceUpdateCallback, IHeader, IWebPage {

    protected DolphinsWebView dolphinsWebView;
    protected View web_separate_line;

    protected WebPageInfo mWebPageInfo = new WebPageInfo();
    private NormalDialog mResTipDialog;
    /**
     * Name of the JS function run by the right toolbar button; it is set by onHeader or
     * setRightCallBak.
     */
    protected String mRightCallBak;
    /**
     * Name of the JS function run by the left button and by back; when it is empty,
     * onClickLeftButton falls back to WebJumpHelper.back.
     */
    protected String mLeftCallBak;

    private Unbinder mUnBinder;

    /**
     * Runs from onDestroy after the dialog is released; it nulls mWebPageInfo and mContext, so
     * getModuleId, forwardPage and getWebInfo must not be called afterwards.
     */
    private void closeView() {
        dismissProgressBar();
        mWebPageInfo = null;
        mContext = null;
        ModulesScaner.getInstance().close();
        WebManager.getInstance().removeRecord(this);
        System.gc();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Writes a ModuleInfo with the current mid and version "0000" through the module DAO. It then
     * builds and runs a ResourceUpdateManager with this activity as context and callback, a
     * ResourceModel created with false, json URL "dolphin" and the loading flag on, and the
     * outcome comes back through updateState.
     */
    private void doNext() {
        ModuleInfo test = new ModuleInfo();
        test.setMid(getModuleId());
        test.setVersion("0000");
        FinanceDBController.getInstance().getModuleDao().updateModule(test);
        ResourceUpdateManager.getInstance().setContext(BaseWebActivity.this).setModel(new ResourceModel(RetrofitHelper.getHelper(), false)).setCallback(BaseWebActivity.this).setJsonUrl("dolphin").setNeedLoaddingFlag(true).build().execte();
    }

    /**
     * The dialog is created once and reused; it cannot be cancelled by back or an outside touch,
     * so confirm is its only exit, and confirm dismisses it and starts doNext. The text and
     * listener are set again on each call.
     */
    public void doShowTip() {
        if (mResTipDialog == null) {
            mResTipDialog = new NormalDialog(this);
            mResTipDialog.setCancelable(false);
            mResTipDialog.setCanceledOnTouchOutside(false);
        }
        mResTipDialog.safeShow();
        mResTipDialog.setContentText("检测到资源升级");
        mResTipDialog.setConfirmText("确定");
        mResTipDialog.setSingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The click is reported to CrashTrail before the dialog is dismissed and the
                // update rerun.
                CrashTrail.getInstance().onClickEventEnter(arg0, BaseWebActivity.class);
                mResTipDialog.dismiss();
                doNext();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here stops WebManager from returning a finishing activity as a page.
        WebManager.getInstance().removeRecord(this);
    }

    /**
     * Same teardown order as the fragment's onDestroy: stop loading, drop child views, destroy,
     * then null the field so later null checks skip it.
     */
    protected void finishWebView() {
        if (dolphinsWebView != null) {
            dolphinsWebView.stopLoading();
            dolphinsWebView.removeAllViews();
            dolphinsWebView.destroy();
            dolphinsWebView = null;
        }
    }

    /**
     * Needs dolphinsWebView to be non-null, since getWebView returns it unchecked and its page is
     * the jump origin.
     */
    private void forwardPage(String title, String absUrl, String backCallback) {
        IWebPage webPage = getWebView().getWebPage();
        PageJumpInfo info = new PageJumpInfo(mWebPageInfo.getMid(), absUrl, true);
        info.setOnBackCallback(backCallback);
        WebJumpHelper.forward(webPage, info);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Re-reads the "mid" extra on every call. A non-empty extra such as "loan" becomes
     * WebManager's current module and the page mid, and "loan" is returned; with no extra, the
     * page adopts the current module name, which may itself be empty.
     */
    public String getModuleId() {
        String mid = getIntent().getStringExtra("mid");
        String moduleName = WebManager.getInstance().getCurrModeName();
        if (!TextUtils.isEmpty(mid)) {
            WebManager.getInstance().setCurrModeName(mid);
            mWebPageInfo.setMid(mid);
        } else {
            mWebPageInfo.setMid(moduleName);
        }
        return mWebPageInfo.getMid();
    }

    @Override
    public WebPageInfo getWebInfo() {
        return mWebPageInfo;
    }

    @Override
    public DolphinsWebView getWebView() {
        return dolphinsWebView;
    }

    /**
     * The hidden toolbar is what onBackPressed checks, so after this call back goes to the page's
     * homeBack function; the status bar takes toolbar_background.
     */
    @Override
    public void hideHeader() {
        mToolbar.setVisibility(View.GONE);
        if (web_separate_line != null) {
            web_separate_line.setVisibility(View.GONE);
        }
        if (mStateBar != null) {
            mStateBar.setBackgroundResource(R.drawable.toolbar_background);
        }
    }

    /**
     * Creates and sizes the view but neither adds it to a layout nor loads a URL, so the subclass
     * must do both; the mid resolution repeats getModuleId's rule.
     */
    protected void initWebView() {
        dolphinsWebView = new DolphinsWebView(BaseWebActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dolphinsWebView.setLayoutParams(layoutParams);
        String mid = getIntent().getStringExtra("mid");
        String moduleName = WebManager.getInstance().getCurrModeName();
        if (!TextUtils.isEmpty(mid)) {
            WebManager.getInstance().setCurrModeName(mid);
            mWebPageInfo.setMid(mid);
        } else {
            mWebPageInfo.setMid(moduleName);
        }
        WebManager.getInstance().addRecord(this);
    }

    /**
     * Results are passed on to the plugin listener when one is set, so a plugin that launched an
     * activity receives its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPluginListener() != null) {
            getPluginListener().onActivityResultBack(requestCode, resultCode, data);
        }
    }

    /**
     * With the toolbar hidden, back is handed to the page's homeBack JS function; otherwise it
     * takes the same path as the toolbar navigation button.
     */
    @Override
    public void onBackPressed() {
        if (mToolbar.getVisibility() == View.GONE) {
            CallProtocol.callJSDirectly("homeBack", dolphinsWebView);
        } else {
            onClickLeftButton(mLeftCallBak);
        }
    }

    /**
     * An empty callback means a native back jump, built from the current module and an empty URL;
     * otherwise the named JS function is called with an empty argument.
     */
    protected void onClickLeftButton(String leftCallBackStr) {
        if (TextUtils.isEmpty(leftCallBackStr)) {
            WebJumpHelper.back(new PageJumpInfo(getModuleId(), ""));
        } else {
            dolphinsWebView.callJS(leftCallBackStr, "");
        }
    }

    protected void onClickRightButton(String rightCallBackStr) {
        dolphinsWebView.callJS(rightCallBackStr, "");
    }

    public void onClickTitleText() {
        dolphinsWebView.callJS("titleClick", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is released by unbind at the end of onDestroy.
        mUnBinder = ButterKnife.bind(this);
        PAHappy.getInstance().setModulesScanListener(mModulesScanListener);
    }

    /**
     * The dialog is dismissed and dropped before closeView nulls the context; views are unbound
     * last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mResTipDialog != null) {
            if (mResTipDialog.isShowing()) {
                mResTipDialog.dismiss();
            }
            mResTipDialog = null;
        }
        closeView();
        mUnBinder.unbind();
    }

    /**
     * The left side has three states: the close icon when leftImg is "close" and mBackBtn exists;
     * left text when leftImg isn't "close" and leftText is non-empty; otherwise the plain back
     * button. When hasLeft is false, all three are hidden.
     */
    @Override
    public void onHeader(String title, boolean hasLeft, String leftText, String leftImg,
                         String leftCallBack, String rightText, String rightImg, String rightCallBack, String confirmCallBack) {
        // webview 请求设置标题的回调。
        if (mTitleView != null) {
            setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.default_web_title) : title);
        }
        if (hasLeft) {
            if (mBackBtn != null && "close".equals(leftImg)) {
                mTitle_Back_Close.setBackgroundResource(R.drawable.selector_self_header_bar_btn_back);
                mTitle_Back_Close.setVisibility(View.VISIBLE);
                mBackBtn.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
            } else if (!"close".equals(leftImg) && !TextUtils.isEmpty(leftText)) {
                mBackBtn.setVisibility(View.GONE);
                mTitle_Back_Close.setVisibility(View.GONE);
                mLeftText.setVisibility(View.VISIBLE);
                mLeftText.setText(leftText);
            } else {
                mBackBtn.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.GONE);
                mTitle_Back_Close.setVisibility(View.GONE);
            }
        } else {
            mBackBtn.setVisibility(View.GONE);
            mTitle_Back_Close.setVisibility(View.GONE);
            mLeftText.setVisibility(View.GONE);
        }

        // The right side checks text first, then a non-share image (back-style drawable), then
        // "share" (share drawable), and otherwise hides both; for example, empty rightText with
        // rightImg "share" reaches the third branch.
        if (mRightBtn != null && !TextUtils.isEmpty(rightText)) {
            mRightBtn.setVisibility(View.GONE);
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(rightText);
        } else if (TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(rightImg) && !"share".equals(rightImg)) {
            mRightBtn.setBackgroundResource(R.drawable.selector_self_header_bar_btn_back);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightText.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(rightText) && "share".equals(rightImg)) {
            mRightBtn.setBackgroundResource(R.drawable.my_share_img_normal);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightText.setVisibility(View.GONE);
        } else {
            mRightBtn.setVisibility(View.GONE);
            mRightText.setVisibility(View.GONE);
        }
        // Storing both callbacks here makes later back presses and toolbar clicks run the
        // functions this header call named.
        mLeftCallBak = leftCallBack;
        mRightCallBak = rightCallBack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebJumpHelper.onBack(this);
    }

    @Override
    public void openNewPage(PageJumpInfo info) {
        if (info == null) {
            return;
        }
        // The launch is skipped when isFastClick returns true.
        if (!CommonUtil.isFastClick()) {
            startWebActivity(this, info.getMid(), info.getAbsoluteUrl(), info.getTitle(), -1);
        }
    }

    public void openNewWeb(String absUrl) {
        forwardPage("", absUrl, "");
    }

    public void setRightCallBak(String rightCallBak) {
        mRightCallBak = rightCallBak;
    }

    /**
     * Toolbar clicks read the callback fields at click time, so a later onHeader or setter call
     * changes what they run.
     */
    @Override
    protected ToolBarListener setToolBarListener() {
        return new ToolBarListener() {
            @Override
            public void navigationOnClick() {
                onClickLeftButton(mLeftCallBak);
            }

            @Override
            public void rightButtonClick() {
                onClickRightButton(mRightCallBak);
            }
        };
    }

    public void setmLeftCallBak(String mLeftCallBak) {
        this.mLeftCallBak = mLeftCallBak;
    }

    /**
     * The separator is always shown, but the toolbar and status bar layout are changed only when
     * the toolbar was hidden.
     */
    @Override
    public void showHeader() {
        if (web_separate_line != null) {
            web_separate_line.setVisibility(View.VISIBLE);
        }
        if (mToolbar.getVisibility() == View.GONE) {
            mToolbar.setVisibility(View.VISIBLE);
            if (mStateBar != null) {
                AppUtils.adjustStatusBarLayout(this, mStateBar);
            }
        }
    }

    /**
     * mid is passed unchanged and may be empty; a flag of -1 leaves the intent flags untouched.
     */
    private void startWebActivity(Context context, String mid, String absoluteUrl, String title, int flag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", absoluteUrl);
        intent.putExtra("mid", mid);
        intent.putExtra("title", title);
        if (flag != -1) {
            intent.setFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    public void updateState(int state) {
        // States 1 (json download failed), 4 (MD5 check failed) and 6 (upgrade failed) show the
        // tip dialog. State 2 (no upgrade needed) only logs, and state 5 (upgrade succeeded)
        // reloads WebManager's top page when it has a web view; any other value is ignored.
        switch (state) {
            case 1:
                DolphinsLogger.logJsonTagged("TAG", "下载json失败");
                this.doShowTip();
                break;
            case 2:
                DolphinsLogger.logJsonTagged("TAG", "不需要升级");
                break;
            case 4:
                DolphinsLogger.logJsonTagged("TAG", "校验MD5失败");
                this.doShowTip();
                break;
            case 5:
                DolphinsLogger.logJsonTagged("TAG", "升级成功");
                IWebPage webPage = WebManager.getInstance().getTopWebPage();
                if (webPage != null && webPage.getWebView() != null) {
                    webPage.getWebView().reload();
                }
                break;
            case 6:
                DolphinsLogger.logJsonTagged("TAG", "升级失败");
                this.doShowTip();
                break;
            default:
                break;
        }
    }

    /**
     * Registered with PAHappy in onCreate; a module file that fails the scan is logged as tampered
     * and brings up the same tip dialog, whose confirm reruns the update.
     */
    ModulesScanListener mModulesScanListener = new ModulesScanListener() {

        @Override
        public void onModuleScanException(int error, String errMsg,
                                          ModuleInfo info, String path) {
            DolphinsLogger.logJsonTagged("TAG", "发现文件－－》" + path + "－－》被篡改");
            BaseWebActivity.this.doShowTip();
        }
    };
}
