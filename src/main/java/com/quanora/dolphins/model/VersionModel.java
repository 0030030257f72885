/*
 * Fetches app version information through ResourceApi.startReport, the same call that
 * ResourceModel.getVersionInfo makes; its second BaseModel type argument is the raw BaseModel
 * rather than VersionModel itself.
 */
package com.quanora.dolphins.model;

import com.quanora.dolphins.api.ResourceApi;
import com.quanora.dolphins.base.BaseModel;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.bean.AppInfo;

import io.reactivex.Observable;

public class VersionModel  extends BaseModel<ResourceApi, BaseModel> {
    public VersionModel(RetrofitHelper retrofitHelper) {
        super(retrofitHelper);
    }

    @Override
    protected Class getServiceClass() {
        return ResourceApi.class;
    }

    public Observable<AppInfo> getVersionInfo(String apProductId, String apVersionNo) {
        return getService().startReport(apProductId, apVersionNo);
    }
}
