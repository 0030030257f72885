/*
 * Loads the home-page list for the new home fragment. loadHomeList stores the query in a field and
 * starts request 100. The factory registered in onCreate passes that query and the current base
 * URL to ResourceModel. The result goes to the fragment unchanged, and any error is turned into a
 * message by NetUtil.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;

import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.bean.HomeInfo;
import com.quanora.dolphins.ui.fragment.HomePageNewFragment;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

/**
 * HomePageNewFragment 逻辑处理类
 */
public class NewHomePresenter extends BaseRxPresenter<HomePageNewFragment> {
    private static final int REQUEST_HOME_LIST = 100;
    /**
     * Injected by NewHomePresenter_MembersInjector. It must be set before loadHomeList runs,
     * because the factory dereferences it.
     */
    ResourceModel resourceModel;
    /**
     * Read only when the request starts, so each loadHomeList call replaces the query for the next
     * run. It starts as "" rather than null.
     */
    private String homeQuery = "";

    public void loadHomeList(String homeQuery) {
        this.homeQuery = homeQuery;
        start(REQUEST_HOME_LIST);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_HOME_LIST,
                new Factory<Observable<HomeInfo>>() {

                    @Override
                    public Observable<HomeInfo> create() {
                        return homeListObservable();
                    }

                    public Observable<HomeInfo> homeListObservable() {
                        return resourceModel.getRequestGetHomeList(homeQuery, DolphinsUrl.baseUrl).compose(new SchedulerTransformer<HomeInfo>());
                    }
                },
                new BiConsumer<HomePageNewFragment, HomeInfo>() {
                    @Override
                    public void accept(HomePageNewFragment view, HomeInfo s) throws Exception {
                        // No flag or null check happens here; the fragment receives the HomeInfo
                        // as it is.
                        view.querySucess(s);
                    }
                }
                , new BiConsumer<HomePageNewFragment, Throwable>() {
                    @Override
                    public void accept(HomePageNewFragment view, Throwable throwable) throws Exception {
                        // The fragment gets a message string, not the throwable itself.
                        view.queryFailed(NetUtil.getErrorMessage(throwable));
                    }
                }
        );
    }
}
