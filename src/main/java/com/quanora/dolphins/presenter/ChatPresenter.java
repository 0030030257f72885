/*
 * Fetches an IM token for an account and hands the result to ConversationActivity. requestToken
 * stores the account id in the presenter cache under key 2 and then starts restartable 2, whose
 * factory reads that entry back, so the put must come before start. When the response has flag
 * "1", the token and user id are saved to user preferences and RongImConnect is called with the
 * returned data. Any other flag, or a network error, dismisses the progress bar and shows a
 * failure message.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.bean.RongImInfo;
import com.quanora.dolphins.ui.im.ConversationActivity;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

public class ChatPresenter extends BaseRxPresenter<ConversationActivity> {
    /**
     * Assigned by ChatPresenter_MembersInjector and must be set before restartable 2 is started.
     */
    ResourceModel resourceModel;
  
    public ChatPresenter() {
    }
    public void requestToken(String accountId) {
        cache.put(2, accountId);
        start(2);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(2, new Factory() {
            @Override
            public Observable<RongImInfo> create() {
                return requestIMToken();
            }

            /**
             * 融云token
             *
             * @return
             */
            public Observable<RongImInfo> requestIMToken() {

                // A missing cache entry sends an empty account id instead of failing.
                return resourceModel.getIMToken(cache.get(2) == null ? "" : cache.get(2).toString(), DolphinsUrl.baseUrl).compose(new SchedulerTransformer<RongImInfo>());


            }
        }, new BiConsumer<ConversationActivity, RongImInfo>() {
            @Override
            public void accept(ConversationActivity conversationActivity, RongImInfo rongImInfo) throws Exception {
                // Only the string flag "1" counts as success; any other value, including null,
                // goes to the failure branch.
                if (rongImInfo != null && ("1").equals(rongImInfo.getFlag())) {
                    String token = rongImInfo.getData().getToken();
                    // A null or empty user id is stored as an empty string.
                    String userId = TextUtils.isEmpty(rongImInfo.getData().getUserId()) ? "" : rongImInfo.getData().getUserId();
                    String userName = "";
                    if (!TextUtils.isEmpty(rongImInfo.getData().getNickName())) {
                        userName = rongImInfo.getData().getNickName();
                    }
                    String headPath = "";
                    if (!TextUtils.isEmpty(rongImInfo.getData().getImgHead())) {
                        headPath = DolphinsUrl.getBaseUrl() + rongImInfo.getData().getImgHead();
                    }
                    // Token and user id are saved before connecting, so they are already stored
                    // when RongImConnect runs.
                    UserSPUtil.putValue(conversationActivity, "IMToken", token);
                    UserSPUtil.putValue(conversationActivity, "userId", userId);


                    conversationActivity.RongImConnect(rongImInfo.getData());

                } else {
                    conversationActivity.dismissProgressBar();
                    conversationActivity.showFailed(rongImInfo.getMsg(), "");
                }
            }
        }, new BiConsumer<ConversationActivity, Throwable>() {
            @Override
            public void accept(ConversationActivity conversationActivity, Throwable throwable) throws Exception {
                conversationActivity.dismissProgressBar();
                // Network failures take the same path as a rejected response: hide the progress
                // bar, then show the message text.
                conversationActivity.showFailed(NetUtil.getErrorMessage(throwable), "");
            }
        });
    }
}
