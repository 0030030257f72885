/*
 * Publishing menu with four tiles: whole-flat listing, shared-flat listing, rental demand and
 * activity. A tap first checks the stored login state. A logged-in user triggers a presenter
 * request; anyone else is sent to LoginActivity with a "type" tag naming the tile. The four reply
 * handlers at the end read the server's flag and then open a web page in the home module, send the
 * user to login, or show the server message.
 */
package com.quanora.dolphins.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.model.bean.ActivatePublish;
import com.quanora.dolphins.model.bean.RequirePublise;
import com.quanora.dolphins.model.bean.WholePublise;
import com.quanora.dolphins.presenter.PublisePresenter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.EggTipDialog;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.UserSPUtil;

import java.util.HashMap;

@RequiresPresenter(PublisePresenter.class)
@Instrumented
public class PublishActivty extends BaseNativeActivity<PublisePresenter> {
    RelativeLayout ll_publish_root;
    RelativeLayout ivCancel;
    ImageView ivZhengzufangfuan;
    ImageView ivHezufangyuan;
    ImageView ivZufangxuqiu;
    @BindView(R.id.iv_huodong)
    ImageView ivHuodong;
    /**
     * Reference to this activity, used as the click listener. Passing it to setOnClickListener
     * compiles only because the base activity implements View.OnClickListener, so its clicks
     * arrive at onClick below.
     */
    private PublishActivty conext = PublishActivty.this;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_publishview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_show, 2131034146);
        setStartTransitionDirection(1);
        setFinishTransitionDirection(1);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Called once from onCreate. Every view found here except the root gets this activity as its
     * click listener.
     */
    public void initView() {


        mStateBar = (View) findViewById(R.id.ll_state);
        AppUtils.adjustRelativeStatusBarLayout(this, mStateBar);


        ll_publish_root = (RelativeLayout) findViewById(R.id.ll_publish_root);
        ivCancel = (RelativeLayout) findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(conext);

        //整租房源
        ivZhengzufangfuan = (ImageView) findViewById(R.id.iv_zhengzufangfuan);
        ivZhengzufangfuan.setOnClickListener(conext);

        //合租房源
        ivHezufangyuan = (ImageView) findViewById(R.id.iv_hezufangyuan);
        ivHezufangyuan.setOnClickListener(conext);

        //租房需求
        ivZufangxuqiu = (ImageView) findViewById(R.id.iv_zufangxuqiu);
        ivZufangxuqiu.setOnClickListener(conext);

        //活动
        ivHuodong = (ImageView) findViewById(R.id.iv_huodong);
        ivHuodong.setOnClickListener(conext);

        // The egg button is declared below this method; its clicks open the egg dialog through
        // onClick.
        mEggTip = (Button) findViewById(R.id.mEggTip);
        mEggTip.setOnClickListener(this);

    }

    Button mEggTip;
    /**
     * Holds the last whole- or shared-listing page path; the demand and activity handlers build
     * theirs in a local variable instead.
     */
    private String url;

    @Override
    protected void injectorPresenter() {
        super.injectorPresenter();
        PresenterFactory<PublisePresenter> presenterFactory = super.getPresenterFactory();
        PresenterFactory<PublisePresenter> presenterLoginFactory = new PresenterFactory<PublisePresenter>() {
            @Override
            public PublisePresenter createPresenter() {

                PublisePresenter p = presenterFactory.createPresenter();
                ((DolphinsApplication) getApplication()).getApiComponent().injectPublisePresenter(p);

                return p;

            }
        };

        setPresenterFactory(presenterLoginFactory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(2131034146, R.anim.hang_down);
        // The egg dialog is dismissed here so it does not outlive the screen.
        EggTipDialog.dismissDialog();
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs for every click before the id switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mEggTip:
                EggTipDialog.handleEggClick(this);
                break;
            case R.id.iv_zufangxuqiu:
                //租房需求
                if (UserSPUtil.isLogin(mContext)) {
                    applayRequire();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type", "require");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.iv_hezufangyuan:
                //合租房源
                if (UserSPUtil.isLogin(mContext)) {
                    applayShare();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type", "share");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.iv_huodong:
                //活动
                if (UserSPUtil.isLogin(mContext)) {
                    applyActivate();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type", "activity");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.iv_zhengzufangfuan:
                //整租房源
                if (UserSPUtil.isLogin(mContext)) {
                    applayWhole();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type", "whole");
                    mContext.startActivity(intent);
                }
                break;
            // The cancel layout closes the menu without any request.
            case R.id.iv_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 租房需求
     */
    private void applayRequire() {
        // The demand request carries no fields, only the serialized empty map.
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        String postData = JsonUtil.mapToJsonString(map);
        getPresenter().loadDemand(postData);
    }

    /**
     * 合租房源
     */
    private void applayShare() {
        //合租房源
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        // Per the inline note, house type "02" selects shared listings and "01" whole ones. The
        // code is sent both in the body and as the presenter's second argument.
        map.put("houseType", "02");
        String postData = JsonUtil.mapToJsonString(map);
        getPresenter().loadPublish(postData, "02");//02合租房源接口,01整租房源
    }

    /**
     * 整租房源
     */
    private void applayWhole() {
        //整租房源
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseType", "01");
        String postData = JsonUtil.mapToJsonString(map);
        getPresenter().loadPublish(postData, "01");
    }

    /**
     * 轰趴活动
     */
    private void applyActivate() {
        // Like the demand request, the activity request carries an empty map.
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        String postData = JsonUtil.mapToJsonString(map);
        getPresenter().loadActivate(postData);
    }

    /**
     * Handles the whole-listing reply; a null reply is ignored. Flag "1" builds the publish path:
     * draftHouseId D1, newHouseId N2 and hasDraft Y give
     * "index.html#/publish/whole?draftHouseId=D1&newHouseId=N2&hasDraft=Y".
     */
    public void wholeHouse(WholePublise info) {
        if (info != null) {
            String flag = info.getFlag();
            // The constant comes first in each equals call, so a null flag matches no branch and
            // falls through to the message toast.
            if ("1".equals(flag)) {
                //成功
                //整租房源
                url = "index.html#/publish/whole?draftHouseId=" + info.getData().getDraftHouseId() + "&newHouseId=" +
                        info.getData().getNewHouseId() + "&hasDraft=" + info.getData().getHasDraft();
                CommonUtil.jumpToHomeModule(mContext, url);
            } else if ("900".equals(flag)) {
                //未注册
                //此处跳转注册页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/nameCheck?appType=whole");
            } else if ("902".equals(flag)) {
                //未完善信息
            } else if ("9".equals(flag)) {
                // Flag "9" reopens LoginActivity tagged "whole". Flag "900" goes to the name-check
                // registration page, and any unlisted flag shows the server message.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", "whole");
                mContext.startActivity(intent);
                //此处跳转登录页面
            } else {
                //解析异常
                ToastUtil.makeToast(this, info.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same flag handling as wholeHouse, using the share path, except that flag "902" also has a
     * page: the company-check registration form with appType=share.
     */
    public void shareHouse(WholePublise info) {
        if (info != null) {
            String flag = info.getFlag();
            if ("1".equals(flag)) {
                //成功
                //合租房源
                url = "index.html#/publish/share?draftHouseId=" + info.getData().getDraftHouseId() + "&newHouseId=" +
                        info.getData().getNewHouseId() + "&hasDraft=" + info.getData().getHasDraft();
                CommonUtil.jumpToHomeModule(mContext, url);
            } else if ("900".equals(flag)) {
                //未注册
                //此处跳转注册页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/nameCheck?appType=share");
            } else if ("902".equals(flag)) {
                //未完善信息
                //此处跳转完善信息页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/companyCheck?appType=share");
            } else if ("9".equals(flag)) {
                //此处跳转登录页面
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", "share");
                mContext.startActivity(intent);
            } else {
                //解析异常
                ToastUtil.makeToast(this, info.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Demand reply: on flag "1" the path carries demandDraftId, newDemandId, hasDraft and
     * imageHeadUrl. The other flags route as in shareHouse, with appType=require and login type
     * "require".
     */
    public void requireHouse(RequirePublise info) {
        if (info != null) {
            String flag = info.getFlag();
            if ("1".equals(flag)) {
                //成功
                //租房需求
                String url = "index.html#/publish/require?demandDraftId=" + info.getData().getDemandDraftId() +
                        "&newDemandId=" + info.getData().getNewDemandId() + "&hasDraft=" +
                        info.getData().getHasDraft() + "&imageHeadUrl=" + info.getData().getImageHeadUrl();
                CommonUtil.jumpToHomeModule(mContext, url);
            } else if ("900".equals(flag)) {
                //未注册
                //此处跳转注册页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/nameCheck?appType=require");
            } else if ("902".equals(flag)) {
                //未完善信息
                //此处跳转完善信息页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/companyCheck?appType=require");
            } else if ("9".equals(flag)) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", "require");
                mContext.startActivity(intent);
                //此处跳转登录页面
            } else {
                //解析异常
                ToastUtil.makeToast(this, info.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Activity reply: on flag "1" the publishActive path is built from activityDraftId,
     * newActivityId and hasDraft. The other flags route as in shareHouse, with appType=activity
     * and login type "activity".
     */
    public void requireActivate(ActivatePublish info) {
        if (info != null) {
            String flag = info.getFlag();
            if ("1".equals(flag)) {
                //成功
                //家里蹦迪
                String activityDraftId = info.getData().getActivityDraftId();
                String hasDraft = info.getData().getHasDraft();

                String url = "index.html#/publish/publishActive?activityDraftId=" + activityDraftId + "&newActivityId=" +
                        info.getData().getNewActivityId() + "&hasDraft=" + hasDraft;

                CommonUtil.jumpToHomeModule(mContext, url);
            } else if ("900".equals(flag)) {
                //未注册
                //此处跳转注册页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/nameCheck?appType=activity");
            } else if ("902".equals(flag)) {
                //未完善信息
                //此处跳转完善信息页面
                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/companyCheck?appType=activity");
            } else if ("9".equals(flag)) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", "activity");
                mContext.startActivity(intent);
                //此处跳转登录页面
            } else {
                //解析异常
                ToastUtil.makeToast(this, info.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
