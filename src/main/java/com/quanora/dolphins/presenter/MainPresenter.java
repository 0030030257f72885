/*
 * Runs four background loads for the main activity: zone data, city data, app info and an IM
 * token. onCreate registers each load under its request id. Each registration has a factory that
 * builds the network observable, plus a success callback and an error callback. Each load method
 * puts a string parameter into the inherited cache under the same id and starts that request. Each
 * factory reads its parameter back when the request starts, so the value from the latest load call
 * is the one sent. Results go to shared preferences and to the activity, and every error callback
 * reports the failure to the activity and logs it.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.JsonObject;
import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.bean.AppInfo;
import com.quanora.dolphins.model.bean.RongImInfo;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.RegionJsonUtils;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.SharedpreferencesUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

/**
 * MainActivity 逻辑处理类
 */
public class MainPresenter extends BaseRxPresenter<DolphinsMainActivity> {
    /**
     * Request ids. Each id keys both the registered request and its parameter in cache, so the ids
     * must stay distinct.
     */
    private static final int REQUEST_ZONE = 1;
    private static final int REQUEST_IMTOKEN = 2;
    private static final int REQUEST_APPINFO = 3;
    private static final int REQUEST_CITY = 4;

    /**
     * Set by MainPresenter_MembersInjector. It must be injected before any load method starts a
     * request, because every factory dereferences it.
     */
    ResourceModel resourceModel;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Zone data. This factory is not composed with SchedulerTransformer, unlike the app-info
        // and IM-token requests, so it runs on whatever threading getAddressInfo returns.
        restartableFirst(REQUEST_ZONE,
                new Factory<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> create() {
                        return zoneObservable();
                    }

                    public Observable<JsonObject> zoneObservable() {
                        // If cache holds no value for this id, the request is sent with an empty
                        // string rather than null.
                        Object object1 = cache.get(REQUEST_ZONE) == null ? "" : cache.get(REQUEST_ZONE).toString();
                        return resourceModel.getAddressInfo(object1.toString());
                    }
                },
                new BiConsumer<DolphinsMainActivity, JsonObject>() {
                    @Override
                    public void accept(DolphinsMainActivity view, JsonObject s) throws Exception {
                        // A null payload counts as a failure. The data is imported before the
                        // "com.quanora.dolphins.zone.has" flag is written, so if the import throws,
                        // the flag stays unset.
                        if (null != s) {
                            RegionJsonUtils.importZoneTownData(s.toString());
                            SharedpreferencesUtil.putValue(view, "com.quanora.dolphins.zone.has", "Y");
                        } else {
                            view.zoneUpdataFailed();
                        }
                    }
                }
                , new BiConsumer<DolphinsMainActivity, Throwable>() {
                    @Override
                    public void accept(DolphinsMainActivity view, Throwable throwable) throws Exception {
                        // Runs on stream or network errors. A null payload reaches the success
                        // callback's else branch instead, so both paths end in zoneUpdataFailed.
                        view.zoneUpdataFailed();
                        DolphinsLogger.logJsonDefault("更新zone 失败。。重新发起更新！！" + throwable.getMessage());
                    }
                }
        );
        // App info. Besides storing login state, this callback decides whether the app must be
        // upgraded and then starts the IM login through the activity.
        restartableFirst(REQUEST_APPINFO,
                new Factory<Observable<AppInfo>>() {
                    @Override
                    public Observable<AppInfo> create() {
                        return appInfoObservable();
                    }

                    public Observable<AppInfo> appInfoObservable() {
                        // Same empty-string fallback as the zone request.
                        Object object1 = cache.get(REQUEST_APPINFO) == null ? "" : cache.get(REQUEST_APPINFO).toString();
                        return resourceModel.getVersionInfo(object1.toString(), DolphinsUrl.baseUrl).compose(new SchedulerTransformer<AppInfo>());
                    }
                },
                new BiConsumer<DolphinsMainActivity, AppInfo>() {
                    @Override
                    public void accept(DolphinsMainActivity view, AppInfo s) throws Exception {
                        // Only a flag of "1" counts as success. A null result or any other flag
                        // goes straight to getAppUpDateInfoFailed, and no preferences are written.
                        if (null != s && "1".equals(s.getFlag())) {
                            String token = s.getData().getLoginInfo().getToken();
                            String hasLogin = s.getData().getLoginInfo().getHasLogin();
                            // Login state from the response is stored under userToken and hasLogin
                            // before any view call is made.
                            UserSPUtil.putValue(view, "userToken", token);
                            UserSPUtil.putValue(view, "hasLogin", hasLogin);
                            DolphinsUrl.baseUrl = token;
                            //设置banner
                            view.setBanners(s.getData().getBanners());
                            // app升级
                            Integer currentVersionCode = Integer.parseInt(AppUtils.getVersionCode());
                            // Versions are compared as integers: the installed version code
                            // against the server's recent and oldest Android versions.
                            // Integer.parseInt throws if any of these strings is not a plain
                            // number.
                            String recentVersion = s.getData().getAppVersionInfo().getAndroidRecentVersion();
                            String oldestVersion = s.getData().getAppVersionInfo().getAndroidOldestVersion();
                            String pkgUrl = s.getData().getAppVersionInfo().getAndroidRecentPkgUrl();
                            // Worked cases with recent 7 and oldest 3: installed 5 gives an
                            // optional update (false). Installed 3 or 2 is not above the oldest,
                            // so the update is forced (true). Installed 7 or more shows nothing.
                            // initIm is called afterwards in every success case, whether or not an
                            // update was shown.
                            if (currentVersionCode < Integer.parseInt(recentVersion)) {
                                if (currentVersionCode < Integer.parseInt(recentVersion) && currentVersionCode > Integer.parseInt(oldestVersion)) {
                                    view.AppUpdate(false, pkgUrl, "已有新版本发布，请更新后再使用！");
                                } else {
                                    // 强制升级
                                    view.AppUpdate(true, pkgUrl, "已有新版本发布，请更新后再使用！");
                                }
                            }
                            //开始融云连接。登录
                            view.initIm(hasLogin);
                        } else {
                            view.getAppUpDateInfoFailed();
                        }
                    }
                }
                , new BiConsumer<DolphinsMainActivity, Throwable>() {
                    @Override
                    public void accept(DolphinsMainActivity view, Throwable throwable) throws Exception {
                        view.getAppUpDateInfoFailed();
                        DolphinsLogger.logJsonDefault("获取AppInfo 失败。。重新发起更新~~" + throwable.getMessage());
                    }
                }
        );

        // IM token. On success the user's IM identity is stored, and the activity connects using
        // the whole data object.
        restartableFirst(REQUEST_IMTOKEN,
                new Factory<Observable<RongImInfo>>() {
                    @Override
                    public Observable<RongImInfo> create() {
                        return imTokenObservable();
                    }

                    public Observable<RongImInfo> imTokenObservable() {
                        Object object1 = cache.get(REQUEST_IMTOKEN) == null ? "" : cache.get(REQUEST_IMTOKEN).toString();
                        return resourceModel.getIMToken(object1.toString(), DolphinsUrl.baseUrl).compose(new SchedulerTransformer<RongImInfo>());
                    }
                },
                new BiConsumer<DolphinsMainActivity, RongImInfo>() {
                    @Override
                    public void accept(DolphinsMainActivity view, RongImInfo s) throws Exception {
                        // Flag "1" is success. Flag "9" is only logged, with no view callback. Any
                        // other flag reaches getImTokenFailed.
                        if (null != s && "1".equals(s.getFlag())) {
                            String IMToken = s.getData().getToken();
                            // A null or empty user id or nickname is stored as "". The token is
                            // stored as received.
                            String userId = TextUtils.isEmpty(s.getData().getUserId()) ? "" : s.getData().getUserId();
                            String nickName = TextUtils.isEmpty(s.getData().getNickName()) ? "" : s.getData().getNickName();
                            String headImg = s.getData().getImgHead();
                            boolean isIdChecked = s.getData().isIdChecked();
                            // A relative head-image path is made absolute: "/img/a.png" becomes
                            // the base URL without its trailing slash followed by "/img/a.png".
                            // http and https URLs are kept as they are.
                            if (!URLUtil.isHttpUrl(headImg) && !URLUtil.isHttpsUrl(headImg)) {
                                headImg = DolphinsUrl.getBaseUrlNoTrailingSlash() + headImg;
                            }
                            //设置默认用户信息
                            UserSPUtil.putValue(view, "IMToken", IMToken);
                            UserSPUtil.putValue(view, "userId", userId);
                            UserSPUtil.putValue(view, "nickName", nickName);
                            UserSPUtil.putValue(view, "headImg", headImg);
                            // The boolean is stored as the string "Y" or "N".
                            UserSPUtil.putValue(view, "isIdChecked", isIdChecked ? "Y" : "N");
                            //融云链接
                            view.RongImConnect(s.getData());
                        } else if (null != s && "9".equals(s.getFlag())) {
                            DolphinsLogger.logJsonDefault("获取IMTOKEN 失败。。登录超时！！！@@@@");
                        } else {
                            view.getImTokenFailed();
                            DolphinsLogger.logDefault("获取融云Token失败，msg:" + s.getMsg());
                        }
                    }
                }
                , new BiConsumer<DolphinsMainActivity, Throwable>() {
                    @Override
                    public void accept(DolphinsMainActivity view, Throwable throwable) throws Exception {
                        view.getImTokenFailed();
                        // Unlike the other error callbacks in this class, the logged message comes
                        // from NetUtil.getErrorMessage rather than throwable.getMessage.
                        DolphinsLogger.logJsonDefault("获取IMTOKEN 失败。。重新发起更新@@@@" + NetUtil.getErrorMessage(throwable));
                    }
                }
        );

        // City data is built like the zone request, but RegionJsonUtils imports it as province and
        // city data.
        restartableFirst(REQUEST_CITY,
                new Factory<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> create() {
                        return cityObservable();
                    }

                    public Observable<JsonObject> cityObservable() {
                        Object object1 = cache.get(REQUEST_CITY) == null ? "" : cache.get(REQUEST_CITY).toString();
                        return resourceModel.getCityAddressInfo(object1.toString());
                    }
                },
                new BiConsumer<DolphinsMainActivity, JsonObject>() {
                    @Override
                    public void accept(DolphinsMainActivity view, JsonObject s) throws Exception {
                        // Mirrors the zone handler. A null payload is a failure, and the
                        // "com.quanora.dolphins.city.has" flag is written only after the import
                        // returns.
                        if (null != s) {
                            RegionJsonUtils.importProvinceCityData(s.toString());
                            SharedpreferencesUtil.putValue(view, "com.quanora.dolphins.city.has", "Y");
                        } else {
                            view.cityUpdataFailed();
                        }
                    }
                }
                , new BiConsumer<DolphinsMainActivity, Throwable>() {
                    @Override
                    public void accept(DolphinsMainActivity view, Throwable throwable) throws Exception {
                        view.cityUpdataFailed();
                        DolphinsLogger.logJsonDefault("更新city 失败。。重新发起更新！！" + throwable.getMessage());
                    }
                }
        );
    }

    /**
     * Each load method relies on onCreate having registered its id. It replaces any earlier
     * parameter for that id before starting the request.
     */
    public void loadZone(String info) {
        cache.put(REQUEST_ZONE, info);
        start(REQUEST_ZONE);
    }

    public void loadAppInfo(String info) {
        cache.put(REQUEST_APPINFO, info);
        start(REQUEST_APPINFO);
    }

    public void loadImToken(String info) {
        cache.put(REQUEST_IMTOKEN, info);
        start(REQUEST_IMTOKEN);
    }

    public void loadCity(String info) {
        cache.put(REQUEST_CITY, info);
        start(REQUEST_CITY);
    }
}
