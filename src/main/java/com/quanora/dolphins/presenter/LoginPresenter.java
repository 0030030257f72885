/*
 * Requests two web addresses for an account, one for registration and one for login, and passes
 * each result or error message to LoginActivity. startRegisterUrl and startLoginUrl store the
 * account id in a shared field, then start restartable 1 or 2. Each factory reads that field when
 * it builds its request, so the id sent is the last one set before the start. Both requests run
 * through SchedulerTransformer, and errors reach the activity as text from
 * NetUtil.getErrorMessage.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;

import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.bean.RegisterUrlInfo;
import com.quanora.dolphins.model.bean.YztUrlInfo;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

public class LoginPresenter extends BaseRxPresenter<LoginActivity> {
    /**
     * Assigned by LoginPresenter_MembersInjector and must be set before either factory runs.
     */
    ResourceModel resourceModel;
  
    public LoginPresenter() {
    }

    /**
     * Shared by both requests. It starts empty, so a factory run before either start method sends
     * an empty id.
     */
    private String accountId="";

    public void startLoginUrl(String accountId) {
        this.accountId = accountId;
        // Id 2 is the login request and id 1 the registration request, matching the
        // restartableFirst registrations in onCreate.
        start(2);
    }
    public void startRegisterUrl(String accountId) {
        this.accountId = accountId;
        start(1);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(1, new Factory() {
            @Override
            public Observable<RegisterUrlInfo> create() {
                return requestRegisterUrl();
            }

            public Observable<RegisterUrlInfo> requestRegisterUrl() {

                // The registration request sends only the account id, unlike the IM token request,
                // which also passes the base URL.
                return resourceModel.getYZTRegisterUrl(accountId).compose(new SchedulerTransformer<RegisterUrlInfo>());
            }
        }, new BiConsumer<LoginActivity, RegisterUrlInfo>() {
            @Override
            public void accept(LoginActivity loginActivity, RegisterUrlInfo registerUrlInfo) throws Exception {
            loginActivity.getRegisterUrlSucess(registerUrlInfo);

            }
        }, new BiConsumer<LoginActivity, Throwable>() {
            @Override
            public void accept(LoginActivity loginActivity, Throwable throwable) throws Exception {

                loginActivity.getRegisterUrlFail(NetUtil.getErrorMessage(throwable));
            }
        });
        restartableFirst(2, new Factory() {
            @Override
            public Observable<YztUrlInfo> create() {
                return requestLoginUrl();
            }

            public Observable<YztUrlInfo> requestLoginUrl() {

                return resourceModel.getYZTUrl(accountId).compose(new SchedulerTransformer<YztUrlInfo>());
            }
        }, new BiConsumer<LoginActivity, YztUrlInfo>() {
            @Override
            public void accept(LoginActivity loginActivity, YztUrlInfo yztUrlInfo) throws Exception {
                loginActivity.getLoginUrlSucess(yztUrlInfo);

            }
        }, new BiConsumer<LoginActivity, Throwable>() {
            @Override
            public void accept(LoginActivity loginActivity, Throwable throwable) throws Exception {

                loginActivity.getLoginUrlFail(NetUtil.getErrorMessage(throwable));
            }
        });
    }
}
