/*
 * Entry screen for login and registration. Each button posts the device's type, IP and ID through
 * the presenter to fetch a web page address. The matching success method either opens that address
 * in YZTWebActivity and closes this screen, or shows a toast; the failure methods show a toast.
 * The "type" extra this screen was started with is forwarded to the web page, so the caller's
 * purpose travels with the login.
 */
package com.quanora.dolphins.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.model.bean.RegisterUrlInfo;
import com.quanora.dolphins.model.bean.YztUrlInfo;
import com.quanora.dolphins.presenter.LoginPresenter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.DeviceHeper;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.ToastUtil;

import java.util.HashMap;

@RequiresPresenter(LoginPresenter.class)
@Instrumented
public class LoginActivity extends BaseNativeActivity<LoginPresenter> implements View.OnClickListener {
    @BindView(R.id.mTitleBar)
    Button mTitleBack;
    @BindView(R.id.mTitleBarClose)
    Button mTitleBackClose;
    @BindView(R.id.closeLayout)
    LinearLayout mLlLLl;

    @BindView(R.id.ll_state)
    View mView;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.register)
    Button register;
    Unbinder unbinder;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Binding fills the annotated view fields; it must run before the listener and visibility
        // calls below, which use them.
        unbinder = ButterKnife.bind(this);
        overridePendingTransition(R.anim.translucent_push_up_present, 2131034145);
        AppUtils.adjustStatusBarLayout(this, mView);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        // The back button is hidden and the close button shown; tapping the close layout finishes
        // the screen.
        mTitleBack.setVisibility(View.GONE);
        mTitleBackClose.setVisibility(View.VISIBLE);
        mLlLLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,LoginActivity.class);
                finish();
            }
        });
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    /**
     * 请求登录页面地址
     */
    private void getLoginUrl() {
        // Each of the four result methods below calls dismissProgressBar, closing the bar shown
        // here.
        showProgressBar();
        // Request body, identical for login and registration: deviceType "A" plus the device IP
        // and ID, serialized to a JSON string.
        HashMap<String, String> map = new HashMap<>();
        String deviceId = DeviceHeper.getDeviceId(mContext);
        String deviceIp = DeviceHeper.getIpAddress2(mContext);
        map.put("deviceType", "A");
        map.put("deviceIp", deviceIp);
        map.put("deviceId", deviceId);

        String postData = JsonUtil.mapToJsonString(map);
        getPresenter().startLoginUrl(postData);
    }

    /**
     * 请求注册页面地址
     */
    private void getUrl() {
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();

        String deviceId = DeviceHeper.getDeviceId(mContext);
        String deviceIp = DeviceHeper.getIpAddress2(mContext);
        map.put("deviceType", "A");
        map.put("deviceIp", deviceIp);
        map.put("deviceId", deviceId);

        String postData = JsonUtil.mapToJsonString(map);
        // Same body as the login request, sent to the registration-address call instead.
        getPresenter().startRegisterUrl(postData);
    }

    @Override
    protected void injectorPresenter() {
        super.injectorPresenter();
        PresenterFactory<LoginPresenter> presenterFactory = super.getPresenterFactory();
        PresenterFactory<LoginPresenter> presenterLoginFactory = new PresenterFactory<LoginPresenter>() {
            @Override
            public LoginPresenter createPresenter() {

                LoginPresenter p = presenterFactory.createPresenter();
                ((DolphinsApplication) getApplication()).getApiComponent().injectLoginPresenter(p);

                return p;

            }
        };

        setPresenterFactory(presenterLoginFactory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base teardown; unbinding a second time would
        // throw.
        unbinder.unbind();
        overridePendingTransition(2131034144, R.anim.translucent_push_down_dismiss);

    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view,this);
        super.onClick(view);
        // Only the login and register ids are dispatched here; any other id passes through with no
        // action.
        switch (view.getId()) {
            case R.id.login:
                //登录
                getLoginUrl();
                break;
            case R.id.register:
                //注册
                getUrl();
                break;
        }
    }

    public void getLoginUrlSucess(YztUrlInfo info) {
        dismissProgressBar();
        // A flag of "1" counts as success: the web page opens with flag "1" and the incoming
        // "type" extra, and this screen finishes. Otherwise the server message gets a retry hint
        // appended, so "timeout" becomes "timeout,请重新登录". A null reply or an empty message shows
        // only the hint.
        if (info != null && "1".equals(info.getFlag())) {
            String loginUrl = info.getData().getLoginUrl();
            Intent intent = new Intent(mContext, YZTWebActivity.class);
            intent.putExtra("title", "手机登陆/帐密登陆");
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("flag", "1");
            intent.putExtra("url", loginUrl);
            startActivity(intent);
            finish();
        } else if (info != null) {
            String msg = info.getMsg();
            msg = TextUtils.isEmpty(msg) ? "请重新登录" : msg + ",请重新登录";
            ToastUtil.makeToast(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeToast(this, "请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the same retry-hint toast, built from the given message.
     */
    public void getLoginUrlFail(String message) {
        dismissProgressBar();
        message = TextUtils.isEmpty(message) ? "请重新登录" : message + ",请重新登录";
        ToastUtil.makeToast(this, message, Toast.LENGTH_SHORT).show();
    }

    public void getRegisterUrlSucess(RegisterUrlInfo info) {
        dismissProgressBar();
        // Same handling as the login result, except the web page gets flag "2" and a registration
        // title, and failures use the registration retry hint.
        if (info != null && "1".equals(info.getFlag())) {
            Log.e("info", "" + info.getData().getRegisterUrl());
            String registerUrl = info.getData().getRegisterUrl();
            Intent intent = new Intent(mContext, YZTWebActivity.class);
            intent.putExtra("title", "注册登录");
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("flag", "2");
            intent.putExtra("url", registerUrl);
            startActivity(intent);
            finish();
        } else if (info != null) {
            String msg = info.getMsg();
            msg = TextUtils.isEmpty(msg) ? "请重新注册" : msg + ",请重新注册";
            ToastUtil.makeToast(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeToast(this, "请重新注册", Toast.LENGTH_SHORT).show();
        }
    }

    public void getRegisterUrlFail(String message) {
        dismissProgressBar();
        message = TextUtils.isEmpty(message) ? "请重新注册" : message + ",请重新注册";
        ToastUtil.makeToast(this, message, Toast.LENGTH_SHORT).show();
    }
}
