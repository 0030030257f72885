/*
 * Shows a read-only search bar above a web view that loads the page passed in the intent; the
 * actual search happens on another screen. onCreate calls initView, initWebView and loadUrl in
 * that order, because loadUrl adds the base class's dolphinsWebView to the main_layout container
 * that initView finds. loadUrl also fills the bar from the title or type extras and keeps type,
 * which next forwards when the bar is tapped. The page gets its bridge plugins from
 * WebPluginFactory, and onDestroy detaches the web view.
 */
package com.quanora.dolphins.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseWebActivity;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

import java.util.List;
import java.util.Map;

/**
 * 空的搜索页面，搜索状态显示通过webview的方式实现
 */

@Instrumented
public class HomSearchNewActivity extends BaseWebActivity {

    @BindView(R.id.search_title_back)
    Button mSearchTitleBack;

    @BindView(R.id.ll_webview_search)
    LinearLayout mLlLLlWeb;

    @BindView(R.id.home_title_search)
    TextView mHomeTitleSearch;
    @BindView(R.id.home_search_ll)
    LinearLayout mHomeSearchLl;
    @BindView(R.id.search_title_btn)
    TextView mSearchTitleBtn;
    @BindView(R.id.search_toolbar)
    Toolbar mSearchToolbar;

    /**
     * Search category from the "type" extra; it stays null when a title extra is present or no url
     * was given, and next then forwards null.
     */
    private String type;
    FrameLayout mMainLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hom_search_new;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    private void initView() {
        mMainLayout = (FrameLayout) findViewById(R.id.main_layout);
    }

    private void loadUrl() {
        mMainLayout.addView(dolphinsWebView);
        String url = getIntent().getStringExtra("url");
        // Without a url extra nothing is loaded, the bar keeps its layout text and type stays
        // null.
        if (!TextUtils.isEmpty(url)) {
            dolphinsWebView.loadUrl(url);

            String title = getIntent().getStringExtra("title");
            // A title is shown as real text in gray_14; without one the bar shows a category hint
            // in gray_4B, for example "house" gives home_search_hint, and any other type leaves
            // the text unchanged.
            if (!TextUtils.isEmpty(title)) {
                mHomeTitleSearch.setText(title);
                mHomeTitleSearch.setTextColor(ContextCompat.getColor(this, R.color.gray_14));
            }else{
                type = getIntent().getStringExtra("type");
                mHomeTitleSearch.setTextColor(ContextCompat.getColor(this, R.color.gray_4B));
                if ("house".equals(type)) {
                    mHomeTitleSearch.setText(getString(R.string.home_search_hint));
                } else if ("friend".equals(type)) {
                    mHomeTitleSearch.setText(getString(R.string.friend_search_hint));
                }
            }
        }
    }

    /**
     * The binding class routes both ids here through debounced listeners, so the switch picks the
     * action by view id.
     */
    @OnClick({R.id.home_search_ll, R.id.ll_webview_search})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.home_search_ll:
                next();
                break;
            case R.id.ll_webview_search:
                finish();
                break;
        }
    }

    private void next() {
        Intent intent=new Intent();
        intent.putExtra("type",type);
        intent.setClass(getActivity(), HomeSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket all of the setup, including super.onCreate.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initWebView();
        loadUrl();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return new WebPluginFactory();
    }

    /**
     * Supplies the shared plugin class map from PluginClassManager; it has no ready-made plugin
     * instances, so getPlugins returns null.
     */
    private class WebPluginFactory implements IPluginFactory {
        @Override
        public Map<String, Class> getPluginClasses() {
            return PluginClassManager.getMap();
        }

        @Override
        public List<IPlugin> getPlugins() {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class's onDestroy; removing the web view and dropping the container
        // reference lets the layout be released.
        if (mMainLayout != null) {
            mMainLayout.removeAllViews();
            mMainLayout = null;
        }
    }
}
