/*
 * Hosts the older home screen: a collapsing app bar with a search entry and a share button, an
 * image banner, and a nested-scroll web view that loads index.html. onCreateView binds the views,
 * registers the app-bar listener, loads the web page, fills the banner from urls and tells the
 * host activity when the page finishes. Later, qureyBanner replaces the banner entries, and
 * setSearchText stores the hint and type that doSearch passes to the search screen. The web view's
 * bridge plugins come from the class map that getPluginFactory exposes.
 */
package com.quanora.dolphins.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseDolphinsFragment;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.dolphins.model.bean.AdInfo;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.home.activity.HomeSearchActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.widget.AppBarStateChangeListener;
import com.quanora.dolphins.widget.BannerLayout;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.webview.client.BaseWebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseDolphinsFragment {
    @BindView(R.id.home_title_text)
    TextView homeTitleText;
    @BindView(R.id.home_title_search)
    TextView homeTitleSearch;
    @BindView(R.id.home_title_share)
    Button homeTitleShare;
    @BindView(R.id.fragment_home_toolbar)
    Toolbar toolbar;
    @BindView(R.id.home_banner)
    BannerLayout homeBanner;
    @BindView(R.id.fragment_home_page)
    LinearLayout fragmentHomePage;
    @BindView(R.id.home_search_ll)
    LinearLayout homeSearchLl;
    private List<BannerLayout.BannerEntity> urls = new ArrayList<>();
    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    Unbinder unbinder;
    private String hintText;
    private String type = "house";

    /**
     * Factory for a fragment with an empty argument bundle; no state is passed in through
     * arguments.
     */
    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Dims the search label slightly and logs the name of each state the app bar reaches under the
     * STATE tag.
     */
    private void setSearchText() {
        homeTitleSearch.setAlpha(0.9f);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                DolphinsLogger.logTagged("STATE", state.name());
                if (state == State.EXPANDED) {
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    //折叠状态

                } else {
                    //中间状态
                }
            }
        });

    }

    /**
     * Reloads the same index.html page that onCreateView first loads, through the base class
     * refresh path.
     */
    public void doLoadUrl() {
        doLoadRefreshUrl("index.html");
    }

    @OnClick(R.id.home_search_ll)
    public void doSearch() {

        Intent intent = new Intent();

        // Falls back to a string resource when setSearchText has not supplied a hint (null or
        // empty), and sends the current type, which starts as "house".
        intent.putExtra("hintText", TextUtils.isEmpty(hintText) ? getString(2131296592) : hintText);
        intent.putExtra("type", type);
        intent.setClass(getActivity(), HomeSearchActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.home_title_share)
    public void doShare() {

        // Opens the home web module at the path held in the HOME_SHARE config entry.
        CommonUtil.jumpToHomeModule(getActivity(), PAConfig.getConfig("HOME_SHARE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = (LinearLayout) inflater.inflate(2130968649, container, false);


        // Binding must come before setSearchText and the banner code, which both use the bound
        // fields.
        unbinder = ButterKnife.bind(this, convertView);
        unbinder = ButterKnife.bind(this, convertView);
        setSearchText();
        // Loads index.html into a nested-scroll web view inside the fragment_home_page container.
        this.loadNestScrollWebView(R.id.fragment_home_page, "index.html");


        // 默认轮播图，以资源id作为图片地址
        if (urls.isEmpty()) {
            // The single fallback entry means the banner never starts empty; qureyBanner replaces
            // it once real entries arrive.
            urls.add(new AdInfo(String.valueOf(2130903088), ""));
        }

        homeBanner.setEntities(urls);
        if (dolphinsWebView != null) {
            dolphinsWebView.setOnPageFinishedListener(new BaseWebViewClient.OnPageFinishedListener() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The host is notified only while the fragment is still attached, and it must
                    // be a DolphinsMainActivity or the cast fails.
                    if(HomePageFragment.this.getActivity()!=null){
                        ((DolphinsMainActivity)HomePageFragment.this.getActivity()).onPageFinish();
                    }
                }
            });
        }

        return convertView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the fragment does not keep them after its view is destroyed.
        unbinder.unbind();
    }



    /**
     * 展示后台查询到的banner信息
     */
    public void qureyBanner(List<AdInfo> infoList) {

        // A null list leaves the current banner entries in place; a non-null empty list clears
        // them.
        if (infoList != null) {
            urls.clear();
            urls.addAll(infoList);
            homeBanner.setEntities(urls);
        }


        homeBanner.setOnPagerClickListener(new BannerLayout.OnPagerClickListener() {
            @Override
            public void onClick(BannerLayout.BannerEntity entity) {
            }
        });

    }


    /**
     * Stores the hint and type that doSearch reads later and shows the hint at once; the views
     * must already be bound.
     */
    public void setSearchText(String hintText, String type) {
        this.type = type;
        this.hintText = hintText;
        homeTitleSearch.setText(hintText);
    }

    /**
     * Supplies no plugin instances (getPlugins returns null) and takes all plugin classes from the
     * shared PluginClassManager map.
     */
    private class HomePluginFactory implements IPluginFactory {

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
    public IPluginFactory getPluginFactory() {
        // A new factory is built on each call; it holds no state of its own.
        return new HomePluginFactory();
    }

}
