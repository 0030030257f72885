/*
 * Opens LbsMapActivity in one of two modes for a web page. In "search" mode the user picks a
 * place, and the result is returned to the page's callback. In "map" mode a given point is only
 * displayed. lbsSearchHouseName registers an IPluginListener before starting the map with request
 * code 15003. The listener replies only for RESULT_OK with that code, sending the name, latitude
 * and longitude taken from the AddressInfo extra.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.webview.plugins.IPluginListener;
import com.quanora.dolphins.model.bean.AddressInfo;
import com.quanora.dolphins.ui.pulish.activity.LbsMapActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.json.JSONObject;

/**
 * 地图相关插件
 *
 */

public class Location extends AbsBasePlugin {

    public Location(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return "Location";
    }

    /**
     * Tag used for the warnings logged when a map screen fails to open.
     */
    private final String TAG = Location.class.getSimpleName();

    private BaseActivity getActivity() {
        return ((BaseActivity) mWebPage.getActivity());
    }


    /**
     * 提供查询地图小区名插件
     */
    public void lbsSearchHouseName(final JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    // If the result lacks the AddressInfo extra, addressInfo is null and the field
                    // reads throw inside the try; the exception is printed and no callback is
                    // sent.
                    if (resultCode == Activity.RESULT_OK && requestCode == 15003) {
                        AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("paem.dolphins.lbs.search");
                        try {
                            JSONObject object = new JSONObject();
                            object.put("name", addressInfo.AddressName);
                            object.put("latitude", addressInfo.latitude);
                            object.put("longitude", addressInfo.longitude);
                            mWebPage.getWebView().callJS(param.optString("callback"),
                                    JsonUtil.buildResultJson("1", object, "成功"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            String city = param.optString("city");

            Intent intent = new Intent();
            intent.setClass(getActivity(), LbsMapActivity.class);
            intent.putExtra("map", "search");
            // An empty or missing "city" falls back to the fixed city "深圳", so the search always
            // has a city to work in.
            intent.putExtra("city", TextUtils.isEmpty(city) ? "深圳" : city);
            getActivity().startActivityForResult(intent, 15003);
        } catch (Exception e) {
            e.printStackTrace();
            DolphinsLogger.logWarnTagged(TAG, "地图调用lbsSearchHouseName异常，原因" + e.getMessage());
        }
    }

    /**
     * 展示地图区域
     */
    public void showLbsMap(final JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            // The name and coordinates pass through as the strings received, "" when missing, with
            // no validation. This mode returns nothing to the page.
            String name = param.optString("name");
            String latitude = param.optString("latitude");
            String longitude = param.optString("longitude");

            Intent intent = new Intent();
            intent.setClass(getActivity(), LbsMapActivity.class);
            intent.putExtra("map", "map");
            intent.putExtra("name", name);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DolphinsLogger.logWarnTagged(TAG, "地图调用showLbsMap异常，原因" + e.getMessage());
        }
    }
}
