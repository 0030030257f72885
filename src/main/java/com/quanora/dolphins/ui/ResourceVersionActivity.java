/*
 * Shows app and resource settings as rows in a pull-to-refresh list. onCreate runs init first,
 * which wires the title bar, refresh layout, recycler view and adapter. initData then reads the
 * app version, the home module's stored version and several config flags, and hands seven rows to
 * the adapter. A single-choice dialog path records a picked value into one of three fields, chosen
 * by a row type code. The open dialog is kept in a field so onDestroy can dismiss it.
 * Pull-to-refresh only stops the spinner.
 */
package com.quanora.dolphins.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.model.bean.ResourceVesion;
import com.quanora.dolphins.ui.home.adapter.ResuorceVersionAdapter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.manager.ModulesScaner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资源版本列表页面
 */
@Instrumented
public class ResourceVersionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ResuorceVersionAdapter.OnRecyclerViewItemClickListener {
    private SwipeRefreshLayout    swipeRefreshLayout;
    private RecyclerView          recyclerView;
    private ResuorceVersionAdapter adapter;
    /**
     * Rows are appended, not replaced, so each initData call adds seven more; onCreate calls it
     * once.
     */
    private ArrayList<ResourceVesion> list     = new ArrayList<>();
    private AlertDialog               dialog;
    /**
     * env, online and upRes start empty and change only through doSelector.
     */
    private String                    env      = "";
    private String                    online   = "";
    private String                    upRes    = "";
    /**
     * These three are filled from config in initData and shown unchanged as row values.
     */
    private String                    packageType;
    private String                    tag;
    private String                    isUpDateResource;

    private LinearLayout mBack;
    private TextView mTitle;


    /**
     * Type code "2" stores into online, "3" into env and "4" into upRes; "1" and any other code
     * change nothing. The codes match the third argument of the rows built in initData, so the
     * environment row, which carries "3", lands in env.
     */
    private void doSelector(String type, String value) {
        switch (type) {
            case "1":
                break;

            case "2":
                online = value;
                break;

            case "3":
                env = value;
                break;

            case "4":
                upRes = value;
                break;
        }
    }

    /**
     * Returns the value's position in the array, or -1 when it is absent. Used as a single-choice
     * checked index, -1 leaves no item preselected; for example {"Y","N"} with "N" gives 1.
     */
    private int getIndex(String[] list, String value) {
        List<String> asList = Arrays.asList(list);
        return asList.indexOf(value);
    }

    /**
     * Views are looked up by id, so the content view must already be set when this runs.
     */
    private void init() {
        mStateBar = (View) findViewById(R.id.title_bar);

        AppUtils.adjustStatusBarLayout(this, mStateBar);

        mTitle = (TextView) findViewById(R.id.title);

        mTitle.setText(getString(R.string.setting_resource_version));

        mBack = (LinearLayout) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ResourceVersionActivity.class);
                finish();
            }
        });

        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipe_container));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(
                android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        );
        // The indicator's end offset is 24dp converted to pixels and truncated by the cast; at
        // density 2.0 that is 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                getResources().getDisplayMetrics()
                        )
        );

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(
                        this,
                        DividerItemDecoration.VERTICAL
                )
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // A pull gesture calls back into onRefresh here.
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new ResuorceVersionAdapter(this);
        recyclerView.setAdapter(adapter);
        // Adapter row clicks are reported to this activity's onItemClick.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return 2130968615;
    }

    private void initData() {
        // Any failure, such as the package lookup throwing, is only printed. Because
        // adapter.setData comes last, a failure leaves the list with no rows even if some were
        // already appended.
        try {
            String moduleId = PAHappy.getInstance().getHomeModuleId();

            // moduleInfo can be null when no module is stored for the id; the version row then
            // shows an empty string.
            ModuleInfo moduleInfo = FinanceDBController.getInstance().getModuleDao().getModule(
                    moduleId);

            String versionName = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0
            ).versionName;

            // Config entries are read by key name and shown as they are.
            packageType = PAConfig.getConfig("IS_ONLINE_FOR_H5");
            tag = PAConfig.getConfig("CONFIG_TAG");
            String ishttps = PAConfig.getConfig("IS_VERIFY_HTTPS");
            isUpDateResource = PAConfig.getConfig("IS_UPDATA_RESUROCE");
            if (!ModulesScaner.getInstance().loadALLRes().isEmpty()) {

            }

            // The third argument is a type code: "2", "3" and "4" match the fields doSelector
            // updates, while the negative codes match no case.
            list.add(new ResourceVesion("应用名称", "海豚租房", "-11"));
            list.add(new ResourceVesion("版本号", versionName, "-1"));
            list.add(new ResourceVesion("h5资源版本号", moduleInfo != null ? moduleInfo.getVersion() : "", "1"));
            list.add(new ResourceVesion("是否加载在线H5资源", packageType, "2"));
            list.add(new ResourceVesion("使用环境", tag, "3"));
            list.add(new ResourceVesion("是否更新资源包", isUpDateResource, "4"));
            list.add(new ResourceVesion("是否使用https", ishttps, "-1"));
            adapter.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        init();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog that is still showing does not outlive the activity.
        CommonUtil.dismissDialog(dialog);
    }

    @Override
    public void onItemClick(String moduleId) {

    }


    @Override
    public void onRefresh() {
        // No data is reloaded; the indicator is just turned off so it does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * index is the preselected item. A pick shows a toast, stores the choice through doSelector
     * under the given type and closes the dialog. The dialog is kept in the field and is not shown
     * while the activity is finishing.
     */
    private void showSelecter(final String title, final String[] list, int index, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ResourceVersionActivity.this);
        builder.setTitle(title);
        builder.setIcon(2130903055);
        builder.setSingleChoiceItems(list, index, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, int i) {
                // list here is the parameter array, which shadows the list field.
                String msg = list[i];
                ToastUtil.makeToast(ResourceVersionActivity.this, "您选择了：" + msg, Toast.LENGTH_SHORT).show();
                doSelector(type, msg);
                dialogInterface.dismiss();
            }
        });
        dialog = builder.create();
        if(!isFinishing()){
            dialog.show();
        }
    }
}
