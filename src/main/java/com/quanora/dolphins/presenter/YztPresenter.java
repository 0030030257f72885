/*
 * Fetches URL info for the YZT web activity. loadYztUrl stores the parameter and starts request 1.
 * That request's factory calls ResourceModel.getYZTUrl with the parameter, composed with
 * SchedulerTransformer. Success goes to loginSucess, and errors go to loginFail with NetUtil's
 * message.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;

import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.bean.YztUrlInfo;
import com.quanora.dolphins.ui.YZTWebActivity;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

public class YztPresenter extends BaseRxPresenter<YZTWebActivity> {
    /**
     * Injected by YztPresenter_MembersInjector. It must be set before loadYztUrl runs.
     */
    ResourceModel resourceModel;
    /**
     * Read when request 1 starts, and replaced on each loadYztUrl call.
     */
    private String yztParam = "";

    public void loadYztUrl(String yztParam) {
        this.yztParam = yztParam;
        start(1);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(1, new Factory<Observable<YztUrlInfo>>() {
                    @Override
                    public Observable<YztUrlInfo> create() {
                        return yztUrlObservable();
                    }

                    public Observable<YztUrlInfo> yztUrlObservable() {
                        // Unlike the other ResourceModel calls in these presenters, no base URL is
                        // passed here.
                        return resourceModel.getYZTUrl(yztParam).compose(new SchedulerTransformer<YztUrlInfo>());
                    }
                },
                new BiConsumer<YZTWebActivity, YztUrlInfo>() {
                    @Override
                    public void accept(YZTWebActivity view, YztUrlInfo s) throws Exception {
                        view.loginSucess(s);
                    }
                }
                , new BiConsumer<YZTWebActivity, Throwable>() {
                    @Override
                    public void accept(YZTWebActivity view, Throwable throwable) throws Exception {
                        view.loginFail(NetUtil.getErrorMessage(throwable));
                    }
                }
        );
    }
}
