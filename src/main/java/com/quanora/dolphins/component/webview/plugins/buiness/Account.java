/*
 * Bridges web page calls to native account handling. Based on a type string from the page, the
 * plugin posts EventBus refresh events, records login and check flags through UserSPUtil, and
 * closes the hosting BaseActivity. For the whole, share, require and activity login types,
 * loginSucess shows a progress bar and starts one of four apply requests through PubliseModel.
 * Each reply's flag then picks the next screen: a web route opened with
 * CommonUtil.jumpToHomeModule, a return to LoginActivity, or a toast. The hosting activity is read
 * from mWebPage on every use, and the request callbacks run after loginSucess has returned, so the
 * page stays open until a reply or error arrives.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.ActivityHolder;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.PubliseModel;
import com.quanora.dolphins.model.bean.ActivatePublish;
import com.quanora.dolphins.model.bean.RequirePublise;
import com.quanora.dolphins.model.bean.WholePublise;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.model.envent.NeedRefreshActivate;
import com.quanora.dolphins.model.envent.NeedRefreshMy;
import com.quanora.dolphins.model.envent.login.LoginHome;
import com.quanora.dolphins.model.envent.login.LoginMsg;
import com.quanora.dolphins.model.envent.login.LoginMyRefresh;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Each public method reads its string fields with optString, so a missing field reads as an empty
 * string, which matches no switch case and leads to no action.
 */
public class Account extends AbsBasePlugin {
    public Account(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return "Account";
    }

    /**
     * Casts the page's activity to BaseActivity on every call; the showProgressBar and
     * dismissProgressBar helpers used below come from that type.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) mWebPage.getActivity();
    }

    /**
     * Maps the type field to one refresh event, then closes pages; for home, activity and
     * myActivity the whole stack above the main activity is cleared as well.
     */
    public void needRefresh(JSONObject params) {
        // A missing type gives an empty string, which matches no case, so nothing is posted and no
        // page is closed.
        String s = params.optString("type");
        switch (s) {
            //首页刷新
            case "home":
                LoginHome event = new LoginHome(true);
                EventBus.getDefault().post(event);
                // Closes every activity ActivityHolder tracks except the main one, then the
                // current one; the null check skips finish when the page has no activity.
                ActivityHolder.getInstance().finishActivitiesExceptMain();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            //我的刷新
            case "my":
                // Unlike home, the my and other branches close only the current activity and leave
                // the rest of the stack in place.
                EventBus.getDefault().post(new LoginMyRefresh(true));
                getActivity().finish();
                break;
            //其他
            case "other":
                EventBus.getDefault().post(new LoginRefreshEvent(""));
                getActivity().finish();
                break;
            case "activity":
                // Both activity branches post NeedRefreshActivate and clear the stack; the event's
                // string argument, empty here and myActivity below, is the only difference.
                EventBus.getDefault().post(new NeedRefreshActivate(""));
                ActivityHolder.getInstance().finishActivitiesExceptMain();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            //我的活动
            case "myActivity":
                EventBus.getDefault().post(new NeedRefreshActivate("myActivity"));
                ActivityHolder.getInstance().finishActivitiesExceptMain();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    //登录成功后，将我的信息和消息都刷新下
    public void loginSucess(JSONObject params) {
        // Returns at once when CommonUtil.isActivityGone reports the page's activity unusable,
        // since every branch below writes through it, shows a bar on it or finishes it.
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String s = params.optString("type");
            // hasLogin is stored before the switch, so even a type with no matching case marks the
            // user as logged in.
            UserSPUtil.putValue(getActivity(), "hasLogin", "Y");
            switch (s) {
                case "my":
                    // Types differ in which check flags they set: my, msg, chat and comments set
                    // only isIdChecked, while company-my, whole, share, require, activity, sign
                    // and joinActivity also set isWorkChecked.
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    NeedRefreshMy event3 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event3);
                    getActivity().finish();
                    break;
                case "company-my":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event4 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event4);
                    getActivity().finish();
                    break;
                case "msg":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    LoginMsg eventMsg = new LoginMsg(true);
                    EventBus.getDefault().post(eventMsg);
                    getActivity().finish();
                    break;
                case "whole":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event5 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event5);
                    // The four apply types do not finish the page here: the progress bar stays up
                    // until the request callback dismisses it and chooses the next screen.
                    getActivity().showProgressBar();
                    applayWhole();
                    break;
                case "share":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event6 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event6);
                    getActivity().showProgressBar();
                    applayShare();
                    break;
                case "require":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event7 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event7);
                    getActivity().showProgressBar();
                    applayRequire();
                    break;
                case "activity":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event8 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event8);
                    getActivity().showProgressBar();
                    applayActivate();
                    break;
                //发起聊天
                case "chat":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    NeedRefreshMy event9 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event9);
                    // The owner and target ids are read from UserSPUtil under the two chat keys;
                    // the private RongIM conversation is started before the current activity
                    // finishes.
                    String ownerId = UserSPUtil.getString3(getActivity(), "paem.dolphins.chat.userid");
                    String targetId = UserSPUtil.getString3(getActivity(), "paem.dolphins.chat.username");
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, ownerId, targetId);
                    getActivity().finish();
                    break;
                case "sign":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event10 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event10);
                    // sign, comments and joinActivity each post a LoginRefreshEvent carrying their
                    // own type name, after the NeedRefreshMy event.
                    LoginRefreshEvent loginRefreshEvent = new LoginRefreshEvent("sign");
                    EventBus.getDefault().post(loginRefreshEvent);
                    getActivity().finish();
                    break;
                case "comments":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    NeedRefreshMy event11 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event11);
                    LoginRefreshEvent loginRefreshEvent2 = new LoginRefreshEvent("comments");
                    EventBus.getDefault().post(loginRefreshEvent2);
                    getActivity().finish();
                    break;
                //加入活动
                case "joinActivity":
                    UserSPUtil.putValue(getActivity(), "isIdChecked", "Y");
                    UserSPUtil.putValue(getActivity(), "isWorkChecked", "Y");
                    NeedRefreshMy event12 = new NeedRefreshMy(true);
                    EventBus.getDefault().post(event12);
                    LoginRefreshEvent loginRefreshEvent3 = new LoginRefreshEvent("joinActivity");
                    EventBus.getDefault().post(loginRefreshEvent3);
                    getActivity().finish();
                    break;
            }
        } catch (Exception e) {
            // An exception in any branch is printed and swallowed, so the flags already written
            // stay in place and the activity may stay open.
            e.printStackTrace();
        }
    }

    //设置用户信息
    public void setUserInfo(JSONObject params) {
        // Only the value Y is written; an empty, missing or other value leaves the stored flag as
        // it was, so this method can set the checks but never clear them.
        String isIdChecked = params.optString("isIdChecked");
        String isWorkChecked = params.optString("isWorkChecked");
        if (!TextUtils.isEmpty(isIdChecked) && "Y".equals(isIdChecked)) {
            UserSPUtil.putValue(getActivity(), "isIdChecked", isIdChecked);
        }
        if (!TextUtils.isEmpty(isWorkChecked) && "Y".equals(isWorkChecked)) {
            UserSPUtil.putValue(getActivity(), "isWorkChecked", isWorkChecked);
        }
    }

    /**
     * 调用申请借口
     */
    private void applayWhole() {
        // The request body is this map turned into JSON; houseType 01 here and 02 in applayShare
        // is the only difference between the two bodies.
        HashMap<String, String> map = new HashMap<>();
        map.put("houseType", "01");
        String params = JsonUtil.mapToJsonString(map);
        PubliseModel model = new PubliseModel(RetrofitHelper.getHelper());
        // SchedulerTransformer is composed before subscribing; the first Consumer handles the
        // reply and the second handles any error.
        model.applyHouse(params, DolphinsUrl.baseUrl).compose(new SchedulerTransformer())
                .subscribe(new Consumer<WholePublise>() {
                               @Override
                               public void accept(WholePublise publise) throws Exception {
                                   // The progress bar shown in loginSucess is dismissed first on
                                   // every reply, including a null one, which then leaves the page
                                   // open with nothing else done.
                                   getActivity().dismissProgressBar();
                                   if (publise != null) {
                                       String flag = publise.getFlag();
                                       // Flag 1 opens the publish route with the draft values; for
                                       // example draftHouseId 12, newHouseId 34 and hasDraft Y
                                       // give
                                       // index.html#/publish/whole?draftHouseId=12&newHouseId=34&hasDraft=Y.
                                       if ("1".equals(flag)) {
                                           String url = "index.html#/publish/whole?draftHouseId=" + publise.getData().getDraftHouseId() + "&newHouseId=" + publise.getData()
                                                   .getNewHouseId() + "&hasDraft=" + publise.getData().getHasDraft();
                                           CommonUtil.jumpToHomeModule(getActivity(), url);
                                           getActivity().finish();
                                       } else {
                                           // Flag 900 goes to the name check route with appType
                                           // whole; flag 902 takes no action, so the page stays
                                           // open after the bar is dismissed.
                                           if ("900".equals(flag)) {
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=whole");
                                               getActivity().finish();
                                           } else if ("902".equals(flag)) {
                                               // 902 不做处理
                                           } else if ("9".equals(flag)) {
                                               // Flag 9 reopens LoginActivity with type whole, the
                                               // same value loginSucess switches on to call this
                                               // method, then closes this page.
                                               Intent intent = new Intent(getActivity(), LoginActivity.class);
                                               intent.putExtra("type", "whole");
                                               getActivity().startActivity(intent);
                                               getActivity().finish();
                                           } else {
                                               // Any other flag shows the server's message as a
                                               // toast and closes the page.
                                               ToastUtil.makeToast(getActivity(), publise.getMsg(), Toast.LENGTH_SHORT).show();
                                               getActivity().finish();
                                           }
                                       }
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On a request error the bar is dismissed, the error message is
                                // shown and logged, and the page is left open.
                                getActivity().dismissProgressBar();
                                ToastUtil.makeToast(getActivity(), NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                                DolphinsLogger.logJsonDefault("调用整租申请借口：。。。。" + NetUtil.getErrorMessage(throwable));
                            }
                        });
    }

    /**
     * 调用申请借口
     */
    private void applayShare() {
        HashMap<String, String> map = new HashMap<>();
        // houseType 02 is the only body difference from applayWhole; the reply is read as
        // WholePublise too.
        map.put("houseType", "02");
        String params = JsonUtil.mapToJsonString(map);
        PubliseModel model = new PubliseModel(RetrofitHelper.getHelper());
        model.applyHouse(params, DolphinsUrl.baseUrl).compose(new SchedulerTransformer())
                .subscribe(new Consumer<WholePublise>() {
                               @Override
                               public void accept(WholePublise publise) throws Exception {
                                   getActivity().dismissProgressBar();

                                   if (publise != null) {
                                       String flag = publise.getFlag();
                                       if ("1".equals(flag)) {
                                           // Same draft parameters as the whole route, but under
                                           // publish/share, so draftHouseId 12 yields
                                           // index.html#/publish/share?draftHouseId=12&...
                                           String url = "index.html#/publish/share?draftHouseId=" + publise.getData().getDraftHouseId() + "&newHouseId=" + publise.getData()
                                                   .getNewHouseId() + "&hasDraft=" + publise.getData().getHasDraft();
                                           CommonUtil.jumpToHomeModule(getActivity(), url);
                                           getActivity().finish();
                                       } else {
                                           if ("900".equals(flag)) {
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=share");
                                               getActivity().finish();
                                           } else if ("902".equals(flag)) {
                                               // Unlike applayWhole, flag 902 here goes to the
                                               // company check route with appType share.
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/companyCheck?appType=share");
                                               getActivity().finish();
                                           } else if ("9".equals(flag)) {
                                               // The login type extra is share, matching the share
                                               // case in loginSucess.
                                               Intent intent = new Intent(getActivity(), LoginActivity.class);
                                               intent.putExtra("type", "share");
                                               getActivity().startActivity(intent);
                                               getActivity().finish();
                                           } else {

                                               ToastUtil.makeToast(getActivity(), publise.getMsg(), Toast.LENGTH_SHORT).show();
                                               getActivity().finish();
                                           }
                                       }
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Error handling matches applayWhole: the bar is dismissed, the
                                // message is toasted and logged, and the page stays open.
                                getActivity().dismissProgressBar();
                                ToastUtil.makeToast(getActivity(), NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                                DolphinsLogger.logJsonDefault("调用合租申请借口：。。。。" + NetUtil.getErrorMessage(throwable));
                            }
                        });
    }

    /**
     * 调用申请借口
     */
    private void applayRequire() {
        // The demand request sends an empty map as its JSON body and goes through applyDemand
        // instead of applyHouse.
        HashMap<String, String> map = new HashMap<>();
        String params = JsonUtil.mapToJsonString(map);
        PubliseModel model = new PubliseModel(RetrofitHelper.getHelper());
        model.applyDemand(params, DolphinsUrl.baseUrl).compose(new SchedulerTransformer())
                .subscribe(new Consumer<RequirePublise>() {
                               @Override
                               public void accept(RequirePublise publise) throws Exception {
                                   getActivity().dismissProgressBar();

                                   if (publise != null) {
                                       String flag = publise.getFlag();
                                       if ("1".equals(flag)) {
                                           // Flag 1 adds imageHeadUrl to the route besides
                                           // demandDraftId, newDemandId and hasDraft, each value
                                           // appended as it comes from the reply.
                                           String url = "index.html#/publish/require?demandDraftId=" + publise.getData().getDemandDraftId()
                                                   + "&newDemandId=" + publise.getData().getNewDemandId() +
                                                   "&hasDraft=" + publise.getData().getHasDraft() + "&imageHeadUrl=" + publise.getData().getImageHeadUrl();
                                           CommonUtil.jumpToHomeModule(getActivity(), url);
                                           getActivity().finish();
                                       } else {
                                           if ("900".equals(flag)) {
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=require");
                                               getActivity().finish();
                                           } else if ("902".equals(flag)) {
                                               // Flag 902 goes to the company check route with
                                               // appType require, and flag 900 goes to the name
                                               // check route.
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/companyCheck?appType=require");
                                               getActivity().finish();
                                           } else if ("9".equals(flag)) {
                                               // For flag 9, LoginActivity is started with type
                                               // require, but unlike applayWhole and applayShare
                                               // this page is not finished.
                                               Intent intent = new Intent(getActivity(), LoginActivity.class);
                                               intent.putExtra("type", "require");
                                               getActivity().startActivity(intent);
                                           } else {

                                               ToastUtil.makeToast(getActivity(), publise.getMsg(), Toast.LENGTH_SHORT).show();
                                               getActivity().finish();
                                           }
                                       }
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the bar is dismissed, the message is toasted and
                                // logged, and the page stays open.
                                getActivity().dismissProgressBar();
                                ToastUtil.makeToast(getActivity(), NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                                DolphinsLogger.logJsonDefault("调用需求申请借口：。。。。" + NetUtil.getErrorMessage(throwable));
                            }
                        });
    }

    /**
     * 调用申请借口
     */
    private void applayActivate() {
        // The activity request also sends an empty map, through applyActivate, and its reply is an
        // ActivatePublish.
        HashMap<String, String> map = new HashMap<>();
        String params = JsonUtil.mapToJsonString(map);
        PubliseModel model = new PubliseModel(RetrofitHelper.getHelper());
        model.applyActivate(params, DolphinsUrl.baseUrl).compose(new SchedulerTransformer())
                .subscribe(new Consumer<ActivatePublish>() {
                               @Override
                               public void accept(ActivatePublish publish) throws Exception {
                                   getActivity().dismissProgressBar();

                                   if (publish != null) {
                                       String flag = publish.getFlag();
                                       if ("1".equals(flag)) {
                                           // Flag 1 builds the publishActive route with
                                           // activityDraftId, hasDraft and newActivityId in that
                                           // order, for example
                                           // index.html#/publish/publishActive?activityDraftId=5&hasDraft=N&newActivityId=6.
                                           String url = "index.html#/publish/publishActive?activityDraftId=" + publish.getData().getActivityDraftId()
                                                   + "&hasDraft=" + publish.getData().getHasDraft()
                                                   + "&newActivityId=" + publish.getData().getNewActivityId();
                                           CommonUtil.jumpToHomeModule(getActivity(), url);
                                           getActivity().finish();
                                       } else {
                                           if ("900".equals(flag)) {
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=activity");
                                               getActivity().finish();
                                           } else if ("902".equals(flag)) {
                                               CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/companyCheck?appType=activity");
                                               getActivity().finish();
                                           } else if ("9".equals(flag)) {
                                               // For flag 9, LoginActivity is started with type
                                               // activity and this page is left open, as in
                                               // applayRequire.
                                               Intent intent = new Intent(getActivity(), LoginActivity.class);
                                               intent.putExtra("type", "activity");
                                               getActivity().startActivity(intent);
                                           } else {

                                               ToastUtil.makeToast(getActivity(), publish.getMsg(), Toast.LENGTH_SHORT).show();
                                               getActivity().finish();
                                           }
                                       }
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the bar is dismissed, the message is toasted and
                                // logged, and the page stays open.
                                getActivity().dismissProgressBar();
                                ToastUtil.makeToast(getActivity(), NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                                DolphinsLogger.logJsonDefault("调用活动申请借口：。。。。" + NetUtil.getErrorMessage(throwable));
                            }
                        });
    }
}
