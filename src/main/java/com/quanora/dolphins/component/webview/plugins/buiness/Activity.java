/*
 * Handles two page results about activities by their flag: joinActivity sends 902 and 900 to the
 * company or name check web routes and 9 to LoginActivity, while tabActivity acts only on 9.
 * Neither method finishes the hosting activity, and both return at once when
 * CommonUtil.isActivityGone reports it unusable.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.content.Intent;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.json.JSONObject;

public class Activity extends AbsBasePlugin {

    private static final String TAG = Home.class.getSimpleName();

    public Activity(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return "Activity";
    }

    private BaseActivity getActivity() {
        return (BaseActivity) mWebPage.getActivity();
    }

    //参加活动
    public void joinActivity(JSONObject params) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String flag = params.optString("flag");
            String msg = params.optString("msg");
            // A missing flag gives an empty string, which matches no case; any flag other than
            // 902, 900 or 9 leaves the page as it is.
            switch (flag) {
                case "902":
                    CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/companyCheck?appType=joinActivity");
                    break;
                case "900":
                    CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=joinActivity");
                    break;
                case "9":
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // joinActivity is the same type string that Account.loginSucess switches on.
                    intent.putExtra("type", "joinActivity");
                    getActivity().startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void tabActivity(JSONObject params) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String flag = params.optString("flag");
            String msg = params.optString("msg");
            // Only flag 9 is acted on; every other flag returns with nothing done.
            switch (flag) {
                case "9":
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("type", "myTabAcitivity");
                    getActivity().startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
