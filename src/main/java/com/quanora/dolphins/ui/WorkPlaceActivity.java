/*
 * Lists workplaces passed in the intent under "workplace" and returns the user's pick to the
 * caller. Picking a regular entry returns its key and value as JSON under
 * "paem.dolphins.region_data_select" with result code 15002. Picking the entry whose key is
 * "other" opens a search screen with request code 15004. A RESULT_OK reply from that screen is
 * returned in the same extra, with key "other" plus the name and coordinates. Toolbar navigation
 * finishes without a result.
 */
package com.quanora.dolphins.ui;

import android.app.Activity;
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
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.model.bean.RegionModel;
import com.quanora.dolphins.ui.home.adapter.WorkPlaceAdapter;
import com.quanora.dolphins.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 职场认证所在职场
 *
 */
@Instrumented
public class WorkPlaceActivity extends PublicActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

    private List<RegionModel> mList;
    private RecyclerView mRecyclerView;
    private WorkPlaceAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.work_place_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        mStateBar = (View) findViewById(R.id.title_bar);

        AppUtils.adjustStatusBarLayout(this, mStateBar);
        mList = new ArrayList<>();
        // The "workplace" extra must be present, because addAll on a null list throws.
        ArrayList<RegionModel> list = getIntent().getParcelableArrayListExtra("workplace");
        mList.addAll(list);
        // The adapter and the click handler share mList, so a clicked position indexes the same
        // entry that was shown.
        mAdapter = new WorkPlaceAdapter(mList);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(mAdapter);

        setTitle("所在职场");
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onItemClick(View view, int i) {
        try {
            // Any exception here, such as a position out of range or a JSON error, is only printed
            // and the screen stays open.
            RegionModel model = mList.get(i);
            // Calling equals on the literal copes with a null key, which is treated as a regular
            // entry.
            if ("other".equals(model.getK())) {
                Intent intent = new Intent();
                intent.setClass(mContext, WorkPlaceSearchActivity.class);
                // The caller's city extra is passed through to the search screen.
                intent.putExtra("city",getIntent().getStringExtra("city"));
                startActivityForResult(intent, 15004);
            } else {
                // For a key k and value v this yields {"key":k,"value":v} as a string.
                JSONObject object = new JSONObject();
                object.put("key", model.getK());
                object.put("value", model.getV());
                Intent intent = new Intent();
                intent.putExtra("paem.dolphins.region_data_select", JSONObjectInstrumentation.toString(object));
                // The result code is 15002 rather than RESULT_OK, so the caller must check for
                // 15002.
                setResult(15002, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Any other request or result code, such as a cancelled search, leaves this list open
            // for another choice.
            if (requestCode == 15004 && resultCode == Activity.RESULT_OK) {
                String highSchoolValue = data.getStringExtra("workplace_value");
                String longitude = data.getStringExtra("workplace_longitude");
                String latitude = data.getStringExtra("workplace_latitude");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", "other");
                jsonObject.put("value", highSchoolValue);
                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
                // The same JSON that is returned is logged under this activity's tag.
                DolphinsLogger.logTagged("WorkPlaceActivity", JSONObjectInstrumentation.toString(jsonObject));

                Intent intent = new Intent();
                intent.putExtra("paem.dolphins.region_data_select", JSONObjectInstrumentation.toString(jsonObject));
                setResult(15002, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ToolBarListener setToolBarListener() {
        // Navigation finishes without setting a result; the right button does nothing.
        return new ToolBarListener() {
            @Override
            public void navigationOnClick() {
                finish();
            }

            @Override
            public void rightButtonClick() {

            }
        };
    }
}
