/*
 * Shows either a map with a marker at passed coordinates or a keyword place search whose chosen
 * result goes back to the caller, chosen by the "map" intent extra ("map" or "search"). In search
 * mode doSearch starts an asynchronous POI query, onPoiSearched fills the shared list the adapter
 * displays, and onItemClick returns the tapped AddressInfo through setResult. In map mode the
 * MapView is created and receives the lifecycle calls the map SDK needs; in search mode it stays
 * null and those calls are skipped. Any other extra value sets up neither mode.
 */
package com.quanora.dolphins.ui.pulish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity;
import com.quanora.dolphins.base.ToolBarListener;
import com.quanora.dolphins.model.bean.AddressInfo;
import com.quanora.dolphins.ui.pulish.adapter.AddressAdapter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.SoftKeyBordUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图页面
 */
@Instrumented
public class LbsMapActivity extends PublicActivity implements PoiSearch.OnPoiSearchListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, SearchEditText.OnSearchClickListener {
    @BindView(R.id.map_recy) RecyclerView mapRecycle;
    @BindView(R.id.map_search_tbar) Toolbar mSearchToolbar;
    @BindView(R.id.search_title_btn) TextView mSearchTitleBtn;
    @BindView(R.id.search_title_text) SearchEditText mSearchTitleText;
    @BindView(R.id.search_title_back) Button mSearchTitleBack;
    @BindView(R.id.ll_relationAddr) LinearLayout mLinearLayout;
    @BindView(R.id.map_title_name) TextView mTextView;
    /**
     * Assigned only in map mode; every lifecycle forward checks it for null.
     */
    MapView bmapView;
    private AMap aMap;
    AddressAdapter adapter;
    /**
     * The latest query; onPoiSearched compares each result with it so a reply to an earlier search
     * is not shown.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Backing list shared with the adapter; each new search clears it and results are appended to
     * it.
     */
    List<AddressInfo> list = new ArrayList<>();
    /**
     * Search area for the POI query; null or empty becomes an empty region.
     */
    private String cityName;
    private MarkerOptions markerOption;
    private Marker marker;
    private String name;
    /**
     * Coordinates arrive as strings from the intent and are parsed in initMap.
     */
    private String latitude;
    private String longitude;


    /**
     * 根据关键字搜索
     * @param keyword 关键字
     */
    private void doSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows a hint toast and starts no search.
            ToastUtil.makeToast(this, "请输入小区名", Toast.LENGTH_SHORT).show();
        } else {
            showProgressBar();
            // Old results are cleared and the cleared list is shown before the new query runs.
            list.clear();
            adapter.notifyDataSetChanged();
            query = new PoiSearch.Query(keyword, "", TextUtils.isEmpty(cityName) ? "" : cityName);
            //keyWord表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域
            poiSearch = new PoiSearch(this, query);
            // A new PoiSearch is built for each query; its reply arrives in onPoiSearched.
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
            //异步搜索
        }
    }
    /**
     * 返回所选地址
     * @param addressInfo
     */
    private void finishBack(AddressInfo addressInfo) {
        Intent intent = new Intent();
        // The caller reads the chosen address from this extra when the result is RESULT_OK.
        intent.putExtra("paem.dolphins.lbs.search", addressInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Removes earlier overlays so only one marker is shown.
        aMap.clear();
        // Empty strings fall back to fixed coordinates; a non-numeric string makes parseDouble
        // throw NumberFormatException.
        double latitudeNum = TextUtils.isEmpty(latitude) ? 22.61667 : Double.parseDouble(latitude);
        double longitudeNum = TextUtils.isEmpty(longitude) ? 114.06667 : Double.parseDouble(longitude);
        LatLng latLng = new LatLng(latitudeNum, longitudeNum);
        // Animates to the point at zoom level 15.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                .position(latLng).draggable(false);
        marker = aMap.addMarker(markerOption);
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        mSearchTitleText.setHint("请输入小区名");
        mSearchTitleText.setOnSearchClickListener(this);
        // Results are listed vertically, with item taps sent to onItemClick.
        mapRecycle.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(list);
        adapter.setOnRecyclerViewItemClickListener(this);
        mapRecycle.setAdapter(adapter);


        mSearchTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LbsMapActivity.class);
                finish();
            }
        });
        mSearchTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LbsMapActivity.class);
                // The button passes the text even when empty, so doSearch's hint toast covers that
                // case.
                doSearch(mSearchTitleText.getText().toString());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when the touch falls outside the focused edit text,
        // then dispatch continues normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (SoftKeyBordUtil.isTouchOutsideEditText(view, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other events go to the window first and reach onTouchEvent only if no view consumed
            // them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lbs_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        mStateBar = findViewById(R.id.status_bar_view);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        Intent intent = getIntent();
        // Comparing from the literal side keeps a missing extra from throwing; it simply matches
        // neither mode.
        if ("map".equals(intent.getStringExtra("map"))) {
            name = intent.getStringExtra("name");
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
            setTitle(name);
            bmapView = (MapView) findViewById(R.id.bmapView);
            // The map view must receive onCreate with the saved state before getMap is used.
            bmapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = bmapView.getMap();
            }
            mToolbar.setVisibility(View.VISIBLE);
            bmapView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            mTextView.setText(name);
            initMap();
        } else if ("search".equals(intent.getStringExtra("map"))) {
            cityName = intent.getStringExtra("city");
            // Search mode uses its own toolbar as the action bar and hides the address header.
            setSupportActionBar(mSearchToolbar);
            mSearchToolbar.setVisibility(View.VISIBLE);
            mapRecycle.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            initSearch();
        }

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Marker and map view are released before the base class tears down.
        if (aMap != null && marker != null) {
            marker.destroy();
        }
        if (bmapView != null) {
            bmapView.onDestroy();
        }
        // Clearing these fields drops the activity's references to the last search.
        if (query != null) {
            query = null;
        }
        if (poiSearch != null) {
            poiSearch = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes the same list the adapter displays.
        finishBack(list.get(position));
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        // Forwarded only in map mode, where the view exists.
        if (bmapView != null) {
            bmapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int whichOne) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int whichOne) {
        // The progress bar shown by doSearch is dismissed on every outcome; whichOne carries the
        // SDK result code, and anything but success shows a failure toast.
        dismissProgressBar();
        // 解析result获取POI信息
        if (whichOne == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // A result for any query other than the latest is treated as a failure and not
                // added.
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    // 获取POI信息
                    if (poiResult.getPageCount() > 0) {
                        // page data
                        for (PoiItem poiItem : poiResult.getPois()) {
                            // Each POI becomes an AddressInfo of its title, latitude and
                            // longitude, appended to the shared list.
                            AddressInfo addressInfo = new AddressInfo(poiItem.getTitle(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                            list.add(addressInfo);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A successful search with no pages shows a "not found" toast instead.
                        ToastUtil.makeToast(this, "没有该小区，请重新搜索", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.makeToast(this, "搜索失败！，请重新搜索", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.makeToast(this, "搜索失败！，请重新搜索", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeToast(this, "搜索失败！，请重新搜索", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        if (bmapView != null) {
            bmapView.onResume();
        }
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bmapView != null) {
            // Map view state is saved with the activity's state so onCreate can restore it.
            bmapView.onSaveInstanceState(outState);
        }
    }
    @Override
    public void onSearchClick(View v, String text) {
        // Empty text from the field's search action is ignored without a toast.
        if (!TextUtils.isEmpty(text)) {
            doSearch(text);
        }
    }

    @Override
    protected ToolBarListener setToolBarListener() {
        ToolBarListener toolBarListener = new ToolBarListener() {
            @Override
            public void rightButtonClick() {

            }

            @Override
            public void navigationOnClick() {
                // The toolbar navigation button closes the screen without setting a result.
                finish();
            }
        };
        return toolBarListener;
    }

}
