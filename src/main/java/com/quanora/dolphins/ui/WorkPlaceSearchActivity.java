/*
 * Lets the user search for a workplace by keyword, lists the matching points of interest and
 * returns the chosen one to the caller as an activity result. A keyword from the title button, the
 * keyboard search action or the SearchEditText callback goes through doSearch. doSearch clears the
 * shared list, stores a new query using the city passed in the intent, and starts an asynchronous
 * POI search. onPoiSearched fills the same list the adapter displays, and tapping a row sends its
 * name and coordinates back through finishBack. A touch outside the focused edit text also hides
 * the keyboard.
 */
package com.quanora.dolphins.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.model.bean.AddressInfo;
import com.quanora.dolphins.ui.pulish.adapter.AddressAdapter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.SoftKeyBordUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own POI search listener, row click listener and SearchEditText search listener, so
 * all three result paths arrive in methods of this class.
 */
@Instrumented
public class WorkPlaceSearchActivity extends BaseNativeActivity implements PoiSearch.OnPoiSearchListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, SearchEditText.OnSearchClickListener {
    private Unbinder mUnBinder;

    @BindView(R.id.ub_native_map_product_search_title)
    Button mSearchTitleBack;
    @BindView(R.id.tv_native_map_product_search_title_commit)
    TextView mSearchTitleBtn;
    @BindView(R.id.tb_native_map_product_search)
    Toolbar mSearchToolbar;
    @BindView(R.id.et_native_map_product_search)
    AppCompatEditText mWebSearchEt;
    @BindView(R.id.bt_native_map_product_search_clear)
    Button mWebSearchBt;
    @BindView(R.id.native_map_workplace_search_view)
    RecyclerView mapRecycle;

    @BindView(R.id.ll_native_topbar)
    LinearLayout mLinearLayout;
    /**
     * Built on list itself rather than a copy, so changes to list appear once notifyDataSetChanged
     * is called.
     */
    AddressAdapter adapter;

    /**
     * Holds the current results: it is cleared at each new search, filled in onPoiSearched and
     * indexed by position on row click.
     */
    List<AddressInfo> list = new ArrayList<>();

    /**
     * The most recent query; onPoiSearched compares each result's query against it, so a response
     * to an older search is rejected.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Taken from the intent extra "city" and may be null, in which case doSearch passes an empty
     * string instead.
     */
    private String cityName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_place_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Fields marked @BindView stay null until this bind, so the toolbar and list setup below
        // and initSearch must come after it; the returned Unbinder is released in onDestroy.
        mUnBinder = ButterKnife.bind(this);
        cityName = getIntent().getStringExtra("city");

        setSupportActionBar(mSearchToolbar);
        mSearchToolbar.setVisibility(View.VISIBLE);
        mapRecycle.setVisibility(View.VISIBLE);
        initSearch();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initSearch() {
        mStateBar = findViewById(R.id.workPlaceSearch_state_bar);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        // Tapping the top bar closes the screen without setting a result, the same as the back
        // button.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, WorkPlaceSearchActivity.class);
                finish();
            }
        });

        mWebSearchEt.setHint("请输职场");
        mapRecycle.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(list);
        adapter.setOnRecyclerViewItemClickListener(this);
        mapRecycle.setAdapter(adapter);

        //返回
        mSearchTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WorkPlaceSearchActivity.class);

                finish();
            }
        });
        //搜索
        mSearchTitleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WorkPlaceSearchActivity.class);

                // Empty text is passed through here; doSearch shows the prompt toast for it.
                String keyWord = mWebSearchEt.getText().toString();
                doSearch(keyWord);
            }
        });
        //清除输入
        mWebSearchBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WorkPlaceSearchActivity.class);

                mWebSearchEt.setText("");
            }
        });

        mWebSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Shows the clear button only while the field holds text; the clear button's
                // setText("") fires this again and hides it.
                if (s.length() > 0) {
                    mWebSearchBt.setVisibility(View.VISIBLE);
                } else {
                    mWebSearchBt.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        mWebSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the search action and unspecified actions; returning true consumes them,
                // while any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // 隐藏键盘
                    SoftKeyBordUtil.hideSoftKeyboard(v.getApplicationWindowToken(), WorkPlaceSearchActivity.this);

                    String keyWord = mWebSearchEt.getText().toString();
                    doSearch(keyWord);  //搜索
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch(String key) {
        // An empty or null keyword only shows a toast; no search starts and the current results
        // stay on screen.
        if (TextUtils.isEmpty(key)) {
            ToastUtil.makeToast(WorkPlaceSearchActivity.this, "请输入职场名", Toast.LENGTH_SHORT).show();
        } else {
            showProgressBar();
            // Old results are cleared and the adapter is told at once, so the list is empty while
            // the progress bar shows.
            list.clear();
            adapter.notifyDataSetChanged();
            //第一个参数为搜索字符串，第二个参数为POI搜索类型，第三个参数为搜索城市
            query = new PoiSearch.Query(key, "", TextUtils.isEmpty(cityName) ? "" : cityName);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Runs asynchronously; the outcome arrives in onPoiSearched.
            poiSearch.searchPOIAsyn();
        }

    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // The progress bar is dismissed first, so every outcome, failures included, ends it.
        dismissProgressBar();
        // Only code 1000 is treated as a usable response; any other code falls through to the
        // failure toast at the end.
        if (code == 1000) {
            if (null == result || null == result.getQuery()) {
                ToastUtil.makeToast(this, "搜索失败！，请重新搜索", Toast.LENGTH_SHORT).show();
                return;
            }
            // Compared with equals against the latest query: if the user searched again before
            // this response arrived, query now holds the newer one, the check fails, and the stale
            // results are dropped with a failure toast.
            if (result.getQuery().equals(query)) {
                // 是否是同一次搜索
                if (result.getPageCount() > 0) {
                    //取得搜索到的poiitems有多少页

                    for (PoiItem poiItem : result.getPois()) {  // 取得搜索到的poiitem数据
                        // Each item keeps only its title, latitude and longitude; the list was
                        // cleared in doSearch, so it holds just this response.
                        AddressInfo info = new AddressInfo(poiItem.getTitle(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                        list.add(info);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtil.makeToast(this, "没有该职场，请重新搜索", Toast.LENGTH_SHORT).show();
                }

            } else {
                ToastUtil.makeToast(this, "搜索失败！，请重新搜索", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeToast(this, "搜索失败！，请重新搜索", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single-item lookups are never started here, so this callback has nothing to do.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the search object; unbinding follows so the bound view fields are
        // cleared before the base class is torn down.
        if (poiSearch != null) {
            poiSearch = null;
        }
        mUnBinder.unbind();
        super.onDestroy();
    }

    //点击键盘外的部分
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, hides the keyboard when the touch falls outside the focused edit
        // text, then continues normal dispatch so the touched view still gets the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (SoftKeyBordUtil.isTouchOutsideEditText(v, ev)) {

                InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (ims != null) {
                    ims.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the shared list, which matches the rows the adapter shows because both
        // use the same instance.
        finishBack(list.get(position));
    }

    private void finishBack(AddressInfo info) {
        Intent data = new Intent();

        data.putExtra("workplace_value", info.AddressName);
        // Coordinates are sent as strings by concatenation, e.g. a latitude of 31.5 arrives as
        // "31.5", so the caller has to parse them back.
        data.putExtra("workplace_longitude", info.longitude + "");
        data.putExtra("workplace_latitude", info.latitude + "");
        // RESULT_OK with these three extras is the only way this screen returns data; every other
        // exit finishes without a result.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSearchClick(View view, String value) {
        // Empty values are ignored silently here, unlike the button and keyboard paths, which
        // reach doSearch's toast.
        if (!TextUtils.isEmpty(value)) {
            doSearch(value);
        }
    }

}
