/*
 * Retrofit declarations for shared resources: start-up reporting, login and register links, region
 * and location data, messaging tokens, user nickname and image, home recommendations, and
 * exporting an activity's join list. Most endpoints take a String body built by the caller. Only
 * some add a token query parameter, so the login, register, region and location calls work without
 * one.
 */
package com.quanora.dolphins.api;

import com.google.gson.JsonObject;
import com.quanora.dolphins.model.bean.AppInfo;
import com.quanora.dolphins.model.bean.HomeInfo;
import com.quanora.dolphins.model.bean.ImUserInfo;
import com.quanora.dolphins.model.bean.RegisterUrlInfo;
import com.quanora.dolphins.model.bean.RongImInfo;
import com.quanora.dolphins.model.bean.YztUrlInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 公共资源Api
 */
public interface ResourceApi {

    @GET
    Observable<JsonObject> getJsonByUrl(@Url String url);//通过url获取json数据

    @GET
    Observable<ResponseBody> getBodyByUrl(@Url String url);//通过url获取数据

    @POST("common/startReport.do")
    Observable<AppInfo> startReport(@Body String requestBody, @Query("token")String token);//启动上报

    @POST("login/provideLoginUrl.do")
    Observable<YztUrlInfo> provideLoginUrl(@Body String requestBody);//获取登录链接

    @POST("user/getRegionData.json")
    Observable<JsonObject> getRegionData(@Body String requestBody);//获取省市区数据

    @POST("rongyun/getToken.do")
    Observable<RongImInfo> getRongImToken(@Body String requestBody, @Query("token")String token);//获取融云im连接信息

    @POST("rent/getLocationData.json")
    Observable<JsonObject> getLocationData(@Body String requestBody);//获取位置数据

    @POST("user/getNickNameAndImg.do")
    Observable<ImUserInfo> getUserNickNameAndImg(@Body String requestBody, @Query("token")String token);//获取用户头像昵称

    @POST("rent/getIndexRecommend.do")
    Observable<HomeInfo> getHomeRecommend(@Body String requestBody, @Query("token")String token);//首页推荐


    /**
     * Returns the raw body, such as an exported file, which the caller must read and close.
     */
    @GET("activity/exportJoin.do")
    Observable<ResponseBody> exportActivityJoin(@Query("activityId")String activityId,@Query("token")String token);//导出活动参与名单

    @POST("login/provideRegisterUrl.do")
    Observable<RegisterUrlInfo> provideRegisterUrl(@Body String requestBody);//获取注册链接

}
