/*
 * Groups the ResourceApi calls used by several presenters: login and register URLs, update checks
 * and downloads, region lookups, version reporting, home listings, IM tokens and user data. Each
 * method forwards its arguments to one service call and returns that Observable, adding no
 * scheduling, mapping or error handling.
 */
package com.quanora.dolphins.model;

import com.google.gson.JsonObject;
import com.quanora.dolphins.api.ResourceApi;
import com.quanora.dolphins.base.BaseModel;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.bean.AppInfo;
import com.quanora.dolphins.model.bean.HomeInfo;
import com.quanora.dolphins.model.bean.ImUserInfo;
import com.quanora.dolphins.model.bean.RegisterUrlInfo;
import com.quanora.dolphins.model.bean.RongImInfo;
import com.quanora.dolphins.model.bean.YztUrlInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class ResourceModel extends BaseModel<ResourceApi, ResourceModel> {

    public ResourceModel(RetrofitHelper retrofitHelper) {
        super(retrofitHelper);
    }

    /**
     * Forwards the synchronize flag to BaseModel; the one-argument constructor leaves that choice
     * to BaseModel.
     */
    public ResourceModel(RetrofitHelper retrofitHelper, boolean synchronize) {
        super(retrofitHelper, synchronize);
    }

    @Override
    protected Class getServiceClass() {
        return ResourceApi.class;
    }

    public Observable<YztUrlInfo> getYZTUrl(String authToken) {
        return getService().provideLoginUrl(authToken);
    }

    public Observable<RegisterUrlInfo> getYZTRegisterUrl(String authToken) {
        return getService().provideRegisterUrl(authToken);
    }

    /**
     * Returns the reply fetched for remoteUrl, parsed as a Gson JsonObject that the caller must
     * read field by field.
     */
    public Observable<JsonObject> confirmCheckUpdate(String remoteUrl) {
        return getService().getJsonByUrl(remoteUrl);
    }

    /**
     * Returns the raw ResponseBody so the caller can stream the downloaded bytes; under OkHttp
     * rules the caller must also close it.
     */
    public Observable<ResponseBody> confirmDownloadFile(String remoteUrl) {
        return getService().getBodyByUrl(remoteUrl);
    }

    /**
     * pId here and cId below are passed unchanged, and both replies are untyped JsonObject trees.
     */
    public Observable<JsonObject> getCityAddressInfo(String pId) {
        return getService().getRegionData(pId);
    }

    public Observable<JsonObject> getAddressInfo(String cId) {
        return getService().getLocationData(cId);
    }

    public Observable<AppInfo> getVersionInfo(String apProductId, String apVersionNo) {
        return getService().startReport(apProductId, apVersionNo);
    }

    /**
     * Sends DolphinsUrl.baseUrl as the second argument instead of an auth token, and returns the
     * export as a raw body.
     */
    public Observable<ResponseBody> exportJoin(String activityId) {
        return getService().exportActivityJoin(activityId, DolphinsUrl.baseUrl);
    }

    public Observable<HomeInfo> getRequestGetHomeList(String searchType, String authToken) {
        return getService().getHomeRecommend(searchType, authToken);
    }

    public Observable<RongImInfo> getIMToken(String param, String authToken) {
        return getService().getRongImToken(param, authToken);
    }

    public Observable<ImUserInfo> getImUser(String headId, String authToken) {
        return getService().getUserNickNameAndImg(headId, authToken);
    }
}
