/*
 * Submits publishing requests from the publish activity through PubliseModel. onCreate registers
 * four requests under ids 1 to 4. Ids 1 and 2 both call applyHouse, 3 calls applyDemand and 4
 * calls applyActivate, each with the current base URL. The load methods write the shared
 * publiseParam field and start an id, and the factory reads that field when the request starts.
 * Every callback first dismisses the activity's progress bar; error callbacks also show a short
 * toast with NetUtil's message and log under the "pub" tag.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.PubliseModel;
import com.quanora.dolphins.model.bean.ActivatePublish;
import com.quanora.dolphins.model.bean.RequirePublise;
import com.quanora.dolphins.model.bean.WholePublise;
import com.quanora.dolphins.ui.PublishActivty;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

public class PublisePresenter extends BaseRxPresenter<PublishActivty> {
    /**
     * Injected by PublisePresenter_MembersInjector. It must be set before any load method runs,
     * because every factory dereferences it.
     */
    PubliseModel publiseModel;

    /**
     * Demand requests use id 3.
     */
    public void loadDemand(String publiseParam) {
        this.publiseParam = publiseParam;
        start(3);
    }

    /**
     * Shared by all four requests. Whichever load method ran last decides the parameter a factory
     * reads when it builds its observable.
     */
    private String publiseParam = "";

    /**
     * Type "01" starts id 1 and "02" starts id 2. Any other type still stores the parameter but
     * starts nothing, so no callback runs. A null type throws NullPointerException in the String
     * switch.
     */
    public void loadPublish(String publiseParam, String type) {
        this.publiseParam = publiseParam;
        switch (type) {
            case "01":
                start(1);
                break;
            case "02":
                start(2);
                break;
            default:
                break;
        }

    }

    /**
     * Activation requests use id 4.
     */
    public void loadActivate(String publiseParam) {
        this.publiseParam = publiseParam;
        start(4);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Id 1: the applyHouse result is passed to wholeHouse.
        restartableFirst(1, new Factory<Observable<WholePublise>>() {
                    @Override
                    public Observable<WholePublise> create() {
                        return applyHouseObservable();
                    }

                    public Observable<WholePublise> applyHouseObservable() {

                        return publiseModel.applyHouse(publiseParam, DolphinsUrl.baseUrl).compose(new SchedulerTransformer<WholePublise>());
                    }
                },
                new BiConsumer<PublishActivty, WholePublise>() {
                    @Override
                    public void accept(PublishActivty view, WholePublise s) throws Exception {
                        view.dismissProgressBar();
                        view.wholeHouse(s);
                    }
                }
                , new BiConsumer<PublishActivty, Throwable>() {
                    @Override
                    public void accept(PublishActivty view, Throwable throwable) throws Exception {
                        view.dismissProgressBar();
                        // The toast shows NetUtil.getErrorMessage, while the log records the raw
                        // throwable message.
                        ToastUtil.makeToast(view, NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                        DolphinsLogger.logJsonTagged("pub", throwable.getMessage());
                    }
                }
        );
        // Id 2 sends the same applyHouse call as id 1. Only the success callback differs, passing
        // the result to shareHouse, so the id records which publish type was chosen.
        restartableFirst(2, new Factory<Observable<WholePublise>>() {
                    @Override
                    public Observable<WholePublise> create() {
                        return applyHouseObservable();
                    }

                    public Observable<WholePublise> applyHouseObservable() {

                        return publiseModel.applyHouse(publiseParam, DolphinsUrl.baseUrl).compose(new SchedulerTransformer<WholePublise>());
                    }
                },
                new BiConsumer<PublishActivty, WholePublise>() {
                    @Override
                    public void accept(PublishActivty view, WholePublise s) throws Exception {
                        view.dismissProgressBar();
                        view.shareHouse(s);
                    }
                }
                , new BiConsumer<PublishActivty, Throwable>() {
                    @Override
                    public void accept(PublishActivty view, Throwable throwable) throws Exception {
                        view.dismissProgressBar();
                        ToastUtil.makeToast(view, NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                        DolphinsLogger.logJsonTagged("pub", throwable.getMessage());
                    }
                }
        );
        // Id 3: demand publishing, with the result passed to requireHouse.
        restartableFirst(3, new Factory<Observable<RequirePublise>>() {
                    @Override
                    public Observable<RequirePublise> create() {
                        return applyDemandObservable();
                    }

                    public Observable<RequirePublise> applyDemandObservable() {

                        return publiseModel.applyDemand(publiseParam, DolphinsUrl.baseUrl).compose(new SchedulerTransformer<RequirePublise>());
                    }
                },
                new BiConsumer<PublishActivty, RequirePublise>() {
                    @Override
                    public void accept(PublishActivty view, RequirePublise s) throws Exception {
                        view.dismissProgressBar();
                        view.requireHouse(s);
                    }
                }
                , new BiConsumer<PublishActivty, Throwable>() {
                    @Override
                    public void accept(PublishActivty view, Throwable throwable) throws Exception {
                        view.dismissProgressBar();
                        ToastUtil.makeToast(view, NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                        DolphinsLogger.logJsonTagged("pub", throwable.getMessage());
                    }
                }
        );
        // Id 4: activation, with the result passed to requireActivate.
        restartableFirst(4, new Factory<Observable<ActivatePublish>>() {
                    @Override
                    public Observable<ActivatePublish> create() {
                        return applyActivateObservable();
                    }

                    public Observable<ActivatePublish> applyActivateObservable() {

                        return publiseModel.applyActivate(publiseParam, DolphinsUrl.baseUrl).compose(new SchedulerTransformer<ActivatePublish>());
                    }
                },
                new BiConsumer<PublishActivty, ActivatePublish>() {
                    @Override
                    public void accept(PublishActivty view, ActivatePublish s) throws Exception {
                        view.dismissProgressBar();
                        view.requireActivate(s);
                    }
                }
                , new BiConsumer<PublishActivty, Throwable>() {
                    @Override
                    public void accept(PublishActivty view, Throwable throwable) throws Exception {
                        view.dismissProgressBar();
                        ToastUtil.makeToast(view, NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                        DolphinsLogger.logJsonTagged("pub", throwable.getMessage());
                    }
                }
        );
    }
}
