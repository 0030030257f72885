/*
 * Hosts the web search results page in a web view supplied by BaseWebActivity and shows the query
 * in a title bar. onCreate runs initView, initWebView and then loadUrl, so mMainLayout is found
 * before the web view is added to it. loadUrl reads the "url", "title" and "type" extras. Tapping
 * the title bar opens HomeSearchActivity with the same type, and tapping ll_LL_web opens
 * HomSearchNewActivity and closes this screen. Plugin classes come from PluginClassManager through
 * an inner factory.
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

@Instrumented
public class SearchWebActivity extends BaseWebActivity {
    @BindView(R.id.search_title_back)
    Button mSearchTitleBack;
    @BindView(R.id.ll_LL_web)
    LinearLayout mLlLLlWeb;
    @BindView(R.id.home_title_search)
    TextView mHomeTitleSearch;
    @BindView(R.id.home_search_ll)
    LinearLayout mHomeSearchLl;
    @BindView(R.id.search_title_btn)
    TextView mSearchTitleBtn;
    @BindView(R.id.toolbar)
    Toolbar mSearchToolbar;
    /**
     * Not bound by ButterKnife; it is looked up in initView and nulled in onDestroy.
     */
    FrameLayout mMainLayout;
    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
    /**
     * Read only inside the url branch of loadUrl, so it stays null when no url is passed; next
     * then forwards null, which HomeSearchActivity shows as an empty hint.
     */
    private String type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initView must run before loadUrl, which adds dolphinsWebView into mMainLayout.
        initView();
        initWebView();
        loadUrl();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initView() {
        mMainLayout = (FrameLayout) findViewById(R.id.Layout_Main);
    }

    /**
     * 加载url
     */

    private void loadUrl() {
        // The web view is added even without a url; an empty url leaves the title bar untouched.
        mMainLayout.addView(dolphinsWebView);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            dolphinsWebView.loadUrl(url);
            String title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
            // A given title is shown in black as the query. Without one, a gray placeholder is
            // chosen by type, and any other type leaves the text unchanged.
            if (!TextUtils.isEmpty(title)) {
                mHomeTitleSearch.setText(title);
                mHomeTitleSearch.setTextColor(ContextCompat.getColor(this, R.color.nice_black));
            } else {
                mHomeTitleSearch.setTextColor(ContextCompat.getColor(this, R.color.nice_gray));
                //顶部对应提示语
                if ("house".equals(type)) {
                    mHomeTitleSearch.setText(getString(R.string.yuejiansf));
                } else if ("friend".equals(type)) {
                    mHomeTitleSearch.setText(getString(R.string.yuedazi));
                }
            }
        }
    }

    //跳转到搜索页
    private void next() {
        Intent intent = new Intent();
        //传递类型,是搭子还是房源
        intent.putExtra("type", type);
        intent.setClass(getActivity(), HomeSearchActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.home_search_ll, R.id.ll_LL_web})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_LL_web:
                Intent intent = new Intent();
                // Finishing after the start keeps this results page off the back stack.
                intent.setClass(this, HomSearchNewActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.home_search_ll:
                next();
                break;
        }
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return new WebPluginFactory();
    }

    /**
     * Returned by getPluginFactory; it supplies the plugin class map from PluginClassManager.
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
    public void onBackPressed() {
        // Back finishes the activity directly instead of going through the superclass's handling.
        finish();
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the web view after base teardown; the null check covers a layout that was never
        // found.
        if (mMainLayout != null) {
            mMainLayout.removeAllViews();
            mMainLayout = null;
        }
    }
}
