/*
 * Lets the user pick a home region in two steps, province then city, and returns the pick to the
 * caller as a JSON string. The province list is loaded once in onCreate. A province tap loads its
 * cities into the same list. A city tap, or a province with no cities, ends the screen through
 * finishSelect. The state field records which level is shown, and the back key and toolbar arrow
 * use it to step back to provinces before leaving.
 */
package com.quanora.dolphins.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity;
import com.quanora.dolphins.base.ToolBarListener;
import com.quanora.dolphins.model.bean.RegionModel;
import com.quanora.dolphins.model.db.AddressDbMannager;
import com.quanora.dolphins.ui.home.adapter.RegionAdapter;
import com.quanora.dolphins.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择籍贯
 */
@Instrumented
public class CountySelectActivity extends PublicActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {
    private RecyclerView mRecyclerView;
    private RegionAdapter mAdapter;

    private AddressDbMannager addressDbMannager;
    private List<RegionModel> mProvinceList;
    private List<RegionModel> mCityList;
    private List<RegionModel> mAreaList;
    /**
     * List handed to the adapter at creation; each level change clears it and then adds the new
     * level's rows through the adapter.
     */
    private List<RegionModel> mList;

    /**
     * Which level is on screen: 0 while provinces are listed, 1 while the chosen province's cities
     * are listed.
     */
    private int state = 0;

    private String mProvince;
    private String mCity;
    private String mProvinceCode;
    private String mCityCode;

    /**
     * Set when the tapped province has no cities, so finishSelect reports "num" as "N" and leaves
     * out the city fields.
     */
    private boolean noCity = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_countyselect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        mStateBar = (View) findViewById(R.id.ll_state);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        addressDbMannager = new AddressDbMannager(this);
        mList = new ArrayList<>();
        mAdapter = new RegionAdapter(mList);
        mAdapter.setOnRecyclerViewItemClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        setTitle("你的家乡");

        mProvinceList = addressDbMannager.loadProvince();
        mAdapter.addData(mProvinceList);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // At state 0 the normal back handling runs; at state 1 the saved provinces replace the
        // city list and the screen stays open.
        if (state == 0) {
            super.onBackPressed();
        }
        if (state == 1) {
            mList.clear();
            mAdapter.addData(mProvinceList);
            state--;
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        RegionModel data = mAdapter.getItem(i);
        if (state == 0) {
            // The tapped province's name and code are stored before the empty check, so
            // finishSelect can report them in either case.
            mCityList = addressDbMannager.loadCitysByProvince(data);
            mProvince = data.getV();
            mProvinceCode = data.getK();
            if (!mCityList.isEmpty()) {
                mList.clear();
                mAdapter.addData(mCityList);
                state++;
            } else {
                // A province without cities ends the selection at once, with only the province
                // fields.
                noCity = true;
                finishSelect();
            }
        } else if (state == 1) {
            // At the city level a tap fills in the city name and code; mProvince and mProvinceCode
            // still hold the state-0 choice.
            mCity = data.getV();
            mCityCode = data.getK();
            finishSelect();
        } else if (state == 2) {
        }
    }

    /**
     * Builds the result, sets result code 15002 and finishes. For a province with cities the extra
     * holds province, provinceCode, "num":"Y", city and cityCode; for one without cities it holds
     * only province, provinceCode and "num":"N".
     */
    private void finishSelect() {
        Intent intent = new Intent();
        JSONObject json_RegionModel = new JSONObject();
        try {
            json_RegionModel.put("province", mProvince);
            json_RegionModel.put("provinceCode", mProvinceCode);
            if (!noCity) {
                json_RegionModel.put("num", "Y");
                json_RegionModel.put("city", mCity);
                json_RegionModel.put("cityCode", mCityCode);
            } else {
                json_RegionModel.put("num", "N");
            }
            intent.putExtra("paem.dolphins.region_data_select", JSONObjectInstrumentation.toString(json_RegionModel));
            setResult(15002, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected ToolBarListener setToolBarListener() {
        return new ToolBarListener() {
            @Override
            public void navigationOnClick() {
                // Unlike the back key, the toolbar arrow calls finish() directly at state 0; at
                // state 1 it steps back to provinces the same way.
                if (state == 0) {
                    finish();
                }
                if (state == 1) {
                    mList.clear();
                    mAdapter.addData(mProvinceList);
                    state--;
                }
            }

            @Override
            public void rightButtonClick() {

            }
        };
    }
}
