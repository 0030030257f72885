/*
 * Hosts a web view inside a frame layout and loads the URL from the launching intent, setting the
 * title from an optional extra. onCreate runs initView, initWebView and loadUrl in that order;
 * onDestroy removes the web view from the layout before finishWebView. A layout-change listener on
 * the root compares old and new bottom edges against a fifth of the screen height. Through a JS
 * call it tells the page whether the soft keyboard opened ("Y") or closed ("N"). Plugin classes
 * come from a factory backed by PluginClassManager's map.
 */
package com.quanora.dolphins.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.KeyboardPatch;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseWebActivity;
import com.quanora.dolphins.component.webview.CallProtocol;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

import java.util.List;
import java.util.Map;

@Instrumented
public class WebActivity extends BaseWebActivity implements View.OnLayoutChangeListener {

    private FrameLayout mainLayout;
    private LinearLayout mRoot;

    private int screenHeight = 0;//屏幕高度
    /**
     * Set in initView to a fifth of the screen height. Only a change in the root's bottom edge
     * larger than this counts as the keyboard.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_layout_main;
    }

    /**
     * 初始化试图
     */
    private void initView() {
        mStateBar = (View) findViewById(R.id.title_bar);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        web_separate_line = findViewById(R.id.web_separate_line);
        mainLayout = (FrameLayout)findViewById(R.id.main_layout);
        mRoot = (LinearLayout) findViewById(R.id.activity_root);
        KeyboardPatch.patch(this,mRoot).enable();
        // Registering here lets onLayoutChange watch the root's bottom edge.
        mRoot.addOnLayoutChangeListener(this);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920 px screen gives a keyHeight of 384.
        keyHeight = screenHeight/5;
    }

    @Override
    protected void needRefresh(String targetTab) {
        super.needRefresh(targetTab);
        // After the base handling, the target tab is passed to the page's needRefresh function.
        CallProtocol.callJSDirectly("needRefresh", dolphinsWebView, targetTab);
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        // The web view is added to the layout even when no url is given. The title is applied only
        // when both url and title are present and a title view exists.
        mainLayout.addView(dolphinsWebView);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            dolphinsWebView.loadUrl(url);
            String title = getIntent().getStringExtra("title");

            if (!TextUtils.isEmpty(title) && null != mTitleView) {
                setTitle(title);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // initView runs first because loadUrl adds the web view into mainLayout, which initView
        // looks up.
        initView();
        initWebView();
        loadUrl();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from the layout before finishWebView runs, and the layout
        // reference is then dropped.
        mainLayout.removeAllViews();
        finishWebView();
        mainLayout = null;
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return new WebPluginFactory();
    }

    /**
     * Supplies no plugin instances (getPlugins returns null), only the class map.
     */
    private class WebPluginFactory implements IPluginFactory {

        @Override
        public List<IPlugin> getPlugins() {
            return null;
        }

        @Override
        public Map<String, Class> getPluginClasses() {
            return PluginClassManager.getMap();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped because the first layout pass reports an old bottom of 0. With
        // keyHeight 384, a bottom falling from 1920 to 1100 (820 px) sends "Y", and growing back
        // by more than 384 sends "N"; smaller changes send nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            CallProtocol.callJSDirectly("keyBord", dolphinsWebView, "Y");
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight){
            CallProtocol.callJSDirectly("keyBord", dolphinsWebView, "N");
        }
    }
}
