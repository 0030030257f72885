/*
 * Opens native pickers for region, work place and county on behalf of a web page and passes the
 * chosen value back to the page's JavaScript callback. Each method first registers an
 * IPluginListener on the host BaseActivity, then starts its picker with request code 15001. The
 * three listeners are identical: when a result arrives with request code 15001 and result code
 * 15002, the listener parses the "paem.dolphins.region_data_select" extra as a JSON object and
 * calls back with status "1". The pickers share these codes and the extra key, so they must keep
 * returning results in the same form.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.content.Intent;
import android.os.Bundle;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.webview.plugins.IPluginListener;
import com.quanora.dolphins.model.bean.RegionModel;
import com.quanora.dolphins.ui.AreSelectActivity;
import com.quanora.dolphins.ui.CountySelectActivity;
import com.quanora.dolphins.ui.WorkPlaceActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Area 选择相关插件
 */

public class Area extends AbsBasePlugin {

    public Area(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Tag used for the warning logs written when a picker fails to open.
     */
    private final String TAG = Area.class.getSimpleName();

    @Override
    public String getPluginName() {
        return "Area";
    }

    private BaseActivity getActivity() {
        return ((BaseActivity) mWebPage.getActivity());
    }

    /**
     * 获取城市组件
     */
    public void getAreAddress(final JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // The listener is registered before startActivityForResult, so it is in place when the
            // picker returns. Any result that lacks both codes, such as a picker closed without
            // setting 15002, produces no callback.
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    if (requestCode == 15001 && resultCode == 15002) {
                        String msg = data.getStringExtra("paem.dolphins.region_data_select");
                        try {
                            // If the extra is missing or is not valid JSON, the parse throws; the
                            // exception is printed and the page gets no reply.
                            JSONObject result = new JSONObject(msg);
                            mWebPage.getWebView().callJS(param.optString("callback"),
                                    JsonUtil.buildResultJson("1", result, "成功"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            Intent intent = new Intent(getActivity(), AreSelectActivity.class);
            getActivity().startActivityForResult(intent, 15001);
        } catch (Exception e) {
            e.printStackTrace();
            DolphinsLogger.logWarnTagged(TAG, "are调用getAreAddress异常，原因" + e.getMessage());
        }
    }

    /**
     * 获取工作地点组件
     */
    public void getWorkPlace(final JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // As in getAreAddress, the listener is set before the list is built, so it remains
            // registered even if building the list below fails.
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    if (requestCode == 15001 && resultCode == 15002) {
                        String msg = data.getStringExtra("paem.dolphins.region_data_select");
                        try {
                            JSONObject result = new JSONObject(msg);
                            mWebPage.getWebView().callJS(param.optString("callback"),
                                    JsonUtil.buildResultJson("1", result, "成功"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            //json 转集合
            ArrayList<RegionModel> list = new ArrayList<>();
            // optJSONArray returns null when "data" is absent or is not an array;
            // jsonArray.length() then throws, the catch logs a warning and no picker opens. Items
            // missing "k" or "v" get "" for that field.
            JSONArray jsonArray = param.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RegionModel model = new RegionModel();
                model.setK(jsonObject.optString("k"));
                model.setV(jsonObject.optString("v"));
                list.add(model);
            }
            Intent intent = new Intent(getActivity(), WorkPlaceActivity.class);
            // "city" becomes "" when absent. The RegionModel list goes in as a parcelable list
            // under "workplace", which requires RegionModel to be Parcelable.
            Bundle bundle = new Bundle();
            bundle.putString("city", param.optString("city"));
            bundle.putParcelableArrayList("workplace", list);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 15001);
        } catch (Exception e) {
            e.printStackTrace();
            DolphinsLogger.logWarnTagged(TAG, "are调用getWorkPlace异常，原因" + e.getMessage());
        }
    }

    /**
     * 获取城区组件
     */
    public void getCountryAddress(final JSONObject param) {
            // Works exactly like getAreAddress, but opens the county picker instead of the region
            // picker.
            if (CommonUtil.isActivityGone(getActivity())) {
                return;
            }
            try {
                getActivity().setPluginListener(new IPluginListener() {
                    @Override
                    public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 15001 && resultCode == 15002) {
                            String msg = data.getStringExtra("paem.dolphins.region_data_select");
                            try {
                                JSONObject result = new JSONObject(msg);
                                mWebPage.getWebView().callJS(param.optString("callback"),
                                        JsonUtil.buildResultJson("1", result, "成功"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Intent intent = new Intent(getActivity(), CountySelectActivity.class);
                getActivity().startActivityForResult(intent, 15001);
            } catch (Exception e) {
                e.printStackTrace();
                DolphinsLogger.logWarnTagged(TAG, "are调用getCountryAddress异常，原因" + e.getMessage());
            }
    }
}
