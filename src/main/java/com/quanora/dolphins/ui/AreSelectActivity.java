/*
 * Two-step region picker backed by AddressDbMannager: it first lists zones, then the towns of the
 * tapped zone, and returns the choice to the caller as a JSON string. The state field tracks the
 * step, 0 for zones and 1 for towns, and both the back key and toolbar navigation step back from
 * towns to zones before closing. A single RecyclerView adapter serves both lists: mList is cleared
 * and the new data added. Tapping a town builds the result, sets result code 15002 and finishes.
 */
package com.quanora.dolphins.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
 * Function: AreSelectActivity(先选区域，再选板块)
 */
@Instrumented
public class AreSelectActivity extends PublicActivity implements BaseQuickAdapter
        .OnRecyclerViewItemClickListener {
    private RegionAdapter mAdapter;
    /**
     * The list passed to the adapter's constructor; it is cleared and refilled on every step
     * change.
     */
    private List<RegionModel> mList;
    private AddressDbMannager addressDbMannager;
    /**
     * 0 while zones are shown, 1 while towns are shown; only onItemClick raises it and back
     * navigation lowers it.
     */
    private int state = 0;
    private TextView mTextViewTip;
    private View mViewSept;
    private RecyclerView mRecyclerView;

    private String mZoneCode;
    private String mZone;
    private String mTownCode;
    private String mTown;
    /**
     * Set once a town labelled 不限 is tapped; the result then carries num "N" and no town fields.
     */
    private boolean isNoSelect = false;

    /**
     * Zones are loaded once in onCreate and reused when going back, so the database is not queried
     * again.
     */
    private List<RegionModel> mZoneList;
    private List<RegionModel> mTownList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_region_select;
    }

    @Override
    public void onBackPressed() {
        // From the zone list, back closes the screen as usual; from the town list it returns to
        // zones without calling super, so the activity stays open.
        if (state == 0) {
            super.onBackPressed();
        }
        if (state == 1) {
            mTextViewTip.setVisibility(View.VISIBLE);
            mViewSept.setVisibility(View.GONE);
            // Clearing the adapter's backing list and then calling addData swaps the shown items
            // instead of appending to the town list.
            mList.clear();
            mAdapter.addData(mZoneList);
            state--;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        mStateBar = findViewById(R.id.statebar);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        addressDbMannager = new AddressDbMannager(this);
        mList = new ArrayList<>();
        mAdapter = new RegionAdapter(mList);
        mAdapter.setOnRecyclerViewItemClickListener(this);

        mTextViewTip = (TextView) findViewById(R.id.txt_tip);
        mViewSept = findViewById(R.id.view_sept);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        setTitle("位置");
        // Zones load synchronously from the database; the tip is shown and the separator hidden to
        // match step 0.
        mZoneList = addressDbMannager.loadZone();
        mAdapter.addData(mZoneList);
        mTextViewTip.setVisibility(View.VISIBLE);
        mViewSept.setVisibility(View.GONE);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected ToolBarListener setToolBarListener() {
        return new ToolBarListener() {
            @Override
            public void rightButtonClick() {
            }

            @Override
            public void navigationOnClick() {
                // Mirrors onBackPressed, except that step 0 calls finish directly.
                if (state == 0) {
                    finish();
                }
                if (state == 1) {
                    mTextViewTip.setVisibility(View.VISIBLE);
                    mViewSept.setVisibility(View.GONE);
                    mList.clear();
                    mAdapter.addData(mZoneList);
                    state--;
                }
            }
        };
    }

    @Override
    public void onItemClick(View view, int position) {
        // At step 0 the tapped zone's towns are loaded and the zone is remembered by name (getV)
        // and code (getK); at step 1 the tapped town completes the selection.
        RegionModel item = mAdapter.getItem(position);
        if (state == 0) {
            mTownList = addressDbMannager.loadTownByZone(item);
            mZone = item.getV();
            mZoneCode = item.getK();
            mList.clear();
            mAdapter.addData(mTownList);
            state++;
            mTextViewTip.setVisibility(View.GONE);
            mViewSept.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            // Only the exact label 不限 marks no limit; its name and code are still stored, but
            // finishSelect leaves them out.
            if ("不限".equals(item.getV())) {
                isNoSelect = true;
            }
            mTown = item.getV();
            mTownCode = item.getK();
            finishSelect();
        }

    }

    /**
     * The result always has zone and zoneCode; 不限 adds only num "N", while any other town adds num
     * "Y", town and townCode. For example, zone A (01) with town B (0101) gives zone "A", zoneCode
     * "01", num "Y", town "B", townCode "0101".
     */
    private void finishSelect() {
        Intent intent = new Intent();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("zone", mZone);
            jsonObject.put("zoneCode", mZoneCode);
            if (isNoSelect) {
                jsonObject.put("num", "N");
            } else {
                jsonObject.put("num", "Y");
                jsonObject.put("town", mTown);
                jsonObject.put("townCode", mTownCode);
            }
            // The JSON travels as a string extra under paem.dolphins.region_data_select with
            // result code 15002, and the caller reads both.
            intent.putExtra("paem.dolphins.region_data_select", JSONObjectInstrumentation.toString(jsonObject));
            setResult(15002, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
