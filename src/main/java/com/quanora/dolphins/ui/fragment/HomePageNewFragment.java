/*
 * Builds the newer home screen: an image banner, a list of houses and a list of rental demands
 * inside a pull-to-refresh scroll view, with a toolbar that fades in as the page scrolls.
 * onCreateView binds the views and runs init, which fills the banner and lists from data cached in
 * DolphinsApplication and sets up the listeners; it then asks NewHomePresenter for fresh data.
 * querySucess replaces the lists, writes them back to the shared cache and ends the refresh, while
 * queryFailed ends it with a message. Clicks on the bound views, list items and banner open web
 * module pages or the share popup.
 */
package com.quanora.dolphins.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.base.BaseFragment;
import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.component.webview.plugins.IPluginListener;
import com.quanora.dolphins.model.bean.AdInfo;
import com.quanora.dolphins.model.bean.HomeInfo;
import com.quanora.dolphins.presenter.NewHomePresenter;
import com.quanora.dolphins.ui.home.adapter.HomeDemandAadpter;
import com.quanora.dolphins.ui.home.adapter.HomeHouserAadpter;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.StatusBarUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.widget.BannerLayout;
import com.quanora.dolphins.widget.SharePopDecview;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiresPresenter(NewHomePresenter.class)
public class HomePageNewFragment extends BaseFragment<NewHomePresenter> {
    /**
     * Banner entries shown by mHomeBanner; filled from the cached ad list in init or replaced by
     * qureyBanner.
     */
    private List<BannerLayout.BannerEntity> urls = new ArrayList<>();

    Unbinder unbinder;
    @BindView(R.id.home_banner)
    BannerLayout mHomeBanner;
    @BindView(R.id.home_recycle_hourse)
    RecyclerView mHomeRecycleHourse;
    @BindView(R.id.home_recycle_firend)
    RecyclerView mHomeRecycleFirend;
    @BindView(R.id.home_find_house)
    LinearLayout mHomeFindHouse;
    @BindView(R.id.home_find_firend)
    LinearLayout mHomeFindFirend;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.home_new_toolbar)
    Toolbar mHomeNewToolbar;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.home_title_share)
    Button mHomeTitleShare;
    @BindView(R.id.home_title_text)
    TextView mHomeTitleText;
    @BindView(R.id.tv_hours_more)
    TextView mTvHoursMore;
    @BindView(R.id.tv_firend_more)
    TextView mTvFirendMore;
    //默认房屋列表
    private List<HomeInfo.House> mHouses = new ArrayList<>();
    //默认求租列表
    private List<HomeInfo.Demand> mDemands = new ArrayList<>();
    /**
     * The adapters hold mHouses and mDemands, and querySucess refills these same lists before
     * calling setNewData.
     */
    private HomeHouserAadpter mHouserAadpter;
    private HomeDemandAadpter mHomeDemandAadpter;
    /**
     * Half of the header's pull offset, updated while the refresh header is pulled or released.
     */
    private int mOffset = 0;
    /**
     * Scroll position clamped to the fade distance; the toolbar's alpha is computed from it.
     */
    private int mScrollY = 0;
    /**
     * Share popup, created on the first share click and reused after that.
     */
    private SharePopDecview mSharePopDecview;

    @OnClick({R.id.home_find_house,  R.id.home_find_firend,R.id.tv_hours_more,R.id.tv_firend_more,R.id.home_title_share})
    public void Next(View view) {
        // Routes a click by view id: the house cases open house search, the friend cases open
        // roommate search, and the share case configures and shows the share popup.
        switch (view.getId()) {
            case R.id.home_findhouse_ll:
            case R.id.home_tv_hours_more:
                gotoHouser();
                break;
            case R.id.home_firend_layout:
            case R.id.home_tv_firend_more:
                gotoDemand();
                break;
            case R.id.btn_cash_card:
                // The popup is built only once, with back-key handling and outside-touch dismissal
                // turned off.
                if(null==mSharePopDecview){
                    mSharePopDecview = new SharePopDecview((BaseActivity)getActivity());
                    mSharePopDecview.setKeyListening(false);
                    mSharePopDecview.setOutsideTouchDismiss(false);
                }

                mSharePopDecview.shareLink("海豚租房：真实白领租房圈");
                mSharePopDecview.shareImage("城市那么大，我想要个属于你我TA的小港湾");
                mSharePopDecview.shareText("");
                mSharePopDecview.setSource("home");
                // The CONFIG_TAG entry picks the share page: "prd" selects the first page, and any
                // other value, including null, selects the second.
                if("prd".equals(PAConfig.getConfig("CONFIG_TAG"))){
                    mSharePopDecview.shareFile("https://core.example/dmz/html/share/index.html#/app");
                } else {
                    mSharePopDecview.shareFile("https://test-core.example:33943/dmz/html/share/index.html#/app");
                }
                ((BaseActivity)getActivity()).setPluginListener(new IPluginListener() {
                    @Override
                    public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                        mSharePopDecview.getShareApi().onActivityResult(requestCode,resultCode,data);
                    }
                });
                mSharePopDecview.show();
                break;
        }
    }
    //跳转到找房界面
    private void gotoHouser() {
        // Builds a jump to the houseSearch route of the home web module and opens it with search
        // type "house"; gotoDemand does the same for roommateSearch with "friend".
        String moduleId = PAHappy.getInstance().getHomeModuleId();
        PageJumpInfo request = new PageJumpInfo(moduleId,"index.html#/home/houseSearch",true);
        CommonUtil.openHomeSearchPage(getActivity(), request, "house");
    }
    //跳转到找室友界面
    private void gotoDemand() {
        String moduleId = PAHappy.getInstance().getHomeModuleId();
        PageJumpInfo request = new PageJumpInfo(moduleId,"index.html#/home/roommateSearch",true);
        CommonUtil.openHomeSearchPage(getActivity(), request, "friend");
    }
    private void init() {
        // Status bar setup comes first so the toolbar can then be padded for it.
        StatusBarUtil.setStatusBarDarkIcon(getActivity(), false);
        StatusBarUtil.setStatusBarDefault(getActivity());
        StatusBarUtil.setPaddingForStatusBar(getActivity(), mHomeNewToolbar);
        // Cached lists from DolphinsApplication are copied only when non-empty, so the screen
        // shows the last loaded data at once while the refresh runs; with no cache the lists start
        // empty.
        if(DolphinsApplication.adInfoList!=null && DolphinsApplication.adInfoList.size()>0){
            urls.clear();
            urls.addAll(DolphinsApplication.adInfoList);
        }

        mHomeBanner.setEntities(urls);
        mHomeBanner.setOnPagerClickListener(new BannerLayout.OnPagerClickListener() {
            @Override
            public void onClick(BannerLayout.BannerEntity entity) {
                // The banner entity's type is used as the web module path to open.
                CommonUtil.jumpToHomeModule(getActivity(), entity.getType());
            }
        });

        if(DolphinsApplication.houseList!=null && DolphinsApplication.houseList.size()>0){
            mHouses.clear();
            mHouses.addAll(DolphinsApplication.houseList);
        }
        if(DolphinsApplication.demandList!=null && DolphinsApplication.demandList.size()>0){
            mDemands.clear();
            mDemands.addAll(DolphinsApplication.demandList);
        }

        /**
         * init recycleview
         */
        mHouserAadpter = new HomeHouserAadpter(mHouses);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mHomeRecycleHourse.setLayoutManager(layoutManager);
        mHomeRecycleHourse.setHasFixedSize(true);
        // With nested scrolling off and auto-measure on, each list lays out at full height and the
        // outer NestedScrollView does all the scrolling.
        mHomeRecycleHourse.setNestedScrollingEnabled(false);
        mHomeRecycleHourse.setAdapter(mHouserAadpter);
        mHouserAadpter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // A stale or out-of-range position throws inside the try, and the click is then
                // only logged.
                try{
                    //跳转到房屋详情界面
                    HomeInfo.House house = mHouses.get(i);
                    // Appends the house id to the houseDetail route, so id 42 gives
                    // index.html#/home/houseDetail/42.
                    CommonUtil.jumpToHomeModule(getActivity(),"index.html#/home/houseDetail/" + house.getHouseId());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mHomeDemandAadpter = new HomeDemandAadpter(mDemands);
        LinearLayoutManager demandLayout = new LinearLayoutManager(getActivity());
        demandLayout.setSmoothScrollbarEnabled(true);
        demandLayout.setAutoMeasureEnabled(true);
        mHomeRecycleFirend.setLayoutManager(demandLayout);
        mHomeRecycleFirend.setHasFixedSize(true);
        mHomeRecycleFirend.setNestedScrollingEnabled(false);
        mHomeRecycleFirend.setAdapter(mHomeDemandAadpter);
        mHomeDemandAadpter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                try{
                    //跳转到求租详情界面
                    HomeInfo.Demand demand = mDemands.get(i);
                    // Demand items open the remandDetail route with the demand id appended.
                    CommonUtil.jumpToHomeModule(getActivity(),"index.html#/home/remandDetail/" +demand.getDemandId());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Load-more is off, so pull-down refresh is the only gesture, and autoRefresh starts one
        // when the screen opens.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.autoRefresh();
        ((MaterialHeader) mRefreshLayout.getRefreshHeader()).setColorSchemeColors(0xff0099cc);
        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                // Fades the toolbar as the header is pulled: percent 0.4 gives alpha 0.6, and any
                // percent of 1 or more hides it fully.
                mOffset = offset / 2;
                float f=  Math.min(percent, 1);
                mHomeNewToolbar.setAlpha(1 - f);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                mOffset = offset / 2;
                float f=  Math.min(percent, 1);
                mHomeNewToolbar.setAlpha(1 - f);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload runs one second after the refresh starts; finishRefresh in
                // querySucess or queryFailed ends the header animation.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });
        //根据NestedScrollView滚动状态动态改变当前标题栏状态
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // Fade distance: 170 dp converted to pixels.
            private int h = DensityUtil.dp2px(170);
            // Resource color with its alpha byte cleared, so the computed alpha can be OR-ed into
            // the top byte.
            private int color = ContextCompat.getColor(getContext(), 2131624016) & 0x00FFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates only while the previous position was inside the fade distance, and
                // scrollY is clamped to h, so the toolbar stays fully opaque once past it. For
                // example, with h = 510 px, scrollY 255 gives alpha 255 * 255 / 510 = 127, about
                // half opaque.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                    mHomeNewToolbar.setBackgroundColor(((255 * mScrollY / h) << 24) | color);
                }
                // Remembers this position for the next event's check.
                lastScrollY = scrollY;
            }
        });
        //初始化
        mHomeNewToolbar.setBackgroundColor(0);
    }

    /**
     * Asks the presenter to load the home lists with an empty JSON request body.
     */
    private void initData() {
        Map<String,String> params = new HashMap<>();
        String reqBody = JsonUtil.mapToJsonString(params);
        getPresenter().loadHomeList(reqBody);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout params from the XML are not applied.
        View convertView = inflater.inflate(2130968650, null);
        unbinder = ButterKnife.bind(this, convertView);
        // init must run after binding because it uses the bound views; initData then requests
        // fresh data at once.
        init();
        initData();
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The popup is dismissed and its reference dropped only when it is still showing.
        if(null!=mSharePopDecview){
            if(mSharePopDecview.isShowing()){
                mSharePopDecview.dismiss();
                mSharePopDecview = null;
            }
        }
    }

    public void querySucess(HomeInfo homeInfo) {
        // Ends the refresh animation whatever the result.
        mRefreshLayout.finishRefresh();
        // Lists change only when the flag is "1" and data is present, and each list changes only
        // if the new one is non-empty, so an empty result keeps the previous items. Accepted lists
        // also replace the cached DolphinsApplication copies that init reads.
        if(null != homeInfo && "1".equals(homeInfo.getFlag()) && null!=homeInfo.getData()){
            List<HomeInfo.House> houseList = homeInfo.getData().getHouseList();
            if(null!= houseList && houseList.size() >0){
                mHouses.clear();
                mHouses.addAll(houseList);
                mHouserAadpter.setNewData(mHouses);
                DolphinsApplication.houseList.clear();
                DolphinsApplication.houseList.addAll(houseList);
            }

            List<HomeInfo.Demand> demandList = homeInfo.getData().getDemandList();
            if(null!= demandList && demandList.size() >0){
                mDemands.clear();
                mDemands.addAll(demandList);
                mHomeDemandAadpter.setNewData(mDemands);
                DolphinsApplication.demandList.clear();
                DolphinsApplication.demandList.addAll(demandList);
            }

        } else {
            // A failed response shows its own message; a null response shows a generic
            // load-failure text.
            if(null!=homeInfo){
                ToastUtil.makeToast(getActivity(),homeInfo.getMsg(),Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeToast(getActivity(),"数据加载失败，请重试",Toast.LENGTH_SHORT).show();
            }
            
        }
    }

    public void queryFailed(String msg) {
        mRefreshLayout.finishRefresh();
        ToastUtil.makeToast(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * 手动触发刷新
     */
    public void autoRefresh() {
        // Starts the same refresh flow as a manual pull, which reloads through initData after the
        // delay.
        mRefreshLayout.autoRefresh();
    }

    /**
     * 展示后台查询到的banner信息
     *
     */
    public void qureyBanner(List<AdInfo> infoList) {
        // A null list keeps the current banner entries; a non-null list, even an empty one,
        // replaces them.
        if (infoList != null) {
            urls.clear();
            urls.addAll(infoList);
            mHomeBanner.setEntities(urls);
        }
    }

    @Override
    protected void injectorPresenter() {
        super.injectorPresenter();
        // The current factory is captured before it is replaced, so the new factory can delegate
        // to it without calling itself; each presenter it creates gets its dependencies injected
        // before it is returned.
        final PresenterFactory presenterFactory = getPresenterFactory();
        setPresenterFactory(new PresenterFactory<NewHomePresenter>() {
            @Override
            public NewHomePresenter createPresenter() {
                NewHomePresenter presenter = (NewHomePresenter) presenterFactory.createPresenter();
                getApiComponent().injectNewHomePresenter(presenter);
                return presenter;
            }
        });
    }
}
