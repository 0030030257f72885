/*
 * Sends house, activity and demand publish requests through PubliseApi. Each method passes an
 * already serialized JSON string and the auth token straight to one service call and returns its
 * Observable unchanged, so building the JSON and handling errors belong to the caller.
 */
package com.quanora.dolphins.model;

import com.quanora.dolphins.api.PubliseApi;
import com.quanora.dolphins.base.BaseModel;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.bean.ActivatePublish;
import com.quanora.dolphins.model.bean.RequirePublise;
import com.quanora.dolphins.model.bean.WholePublise;

import io.reactivex.Observable;

public class PubliseModel extends BaseModel<PubliseApi,PubliseModel>{
    public PubliseModel(RetrofitHelper retrofitHelper) {
        super(retrofitHelper);
    }

    @Override
    protected Class getServiceClass() {
        return PubliseApi.class;
    }

    public Observable<WholePublise> applyHouse(String houseJson, String authToken) {
        return getService().applyHouse(houseJson,authToken);
    }

    /**
     * Maps to the service's applyActivity call.
     */
    public Observable<ActivatePublish> applyActivate(String activateJson, String authToken) {
        return getService().applyActivity(activateJson,authToken);
    }

    public Observable<RequirePublise> applyDemand(String demandJson, String authToken) {
        return getService().applyDemand(demandJson,authToken);
    }
}
