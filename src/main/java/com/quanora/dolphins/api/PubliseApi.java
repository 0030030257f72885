/*
 * Retrofit declarations for publishing a house listing, a rent demand and an activity. Each one
 * posts a String built by the caller as the request body, adds the login token as a query
 * parameter, and returns the typed server reply as an RxJava Observable.
 */
package com.quanora.dolphins.api;

import com.quanora.dolphins.model.bean.ActivatePublish;
import com.quanora.dolphins.model.bean.RequirePublise;
import com.quanora.dolphins.model.bean.WholePublise;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 发布Api
 */
public interface PubliseApi {

    @POST("house/applyHouse.do")
    Observable<WholePublise> applyHouse(@Body String requestBody, @Query("token")String token);//发布房源

    @POST("demand/applyDemand.do")
    Observable<RequirePublise> applyDemand(@Body String requestBody, @Query("token")String token);//发布求租

    @POST("activity/applyActivity.do")
    Observable<ActivatePublish> applyActivity(@Body String requestBody, @Query("token")String token);//申请发布活动
}
