/*
 * Retrofit declarations for the contract signing flow: applying to sign, submitting a signature,
 * confirming the contract and downloading it. The POST calls take a String body built by the
 * caller plus the login token as a query parameter.
 */
package com.quanora.dolphins.api;

import com.quanora.dolphins.model.bean.AbstractMessage;
import com.quanora.dolphins.model.bean.ApplySignBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 签约Api
 */
public interface SignatureApi {

    @POST("contract/applySign.do")
    Observable<ApplySignBean> applySign(@Body String requestBody, @Query("token") String token);//申请签约

    @POST("contract/submitSign.do")
    Observable<AbstractMessage> submitSign(@Body String requestBody, @Query("token") String token);//提交签名

    @POST("contract/confirmCompact.do")
    Observable<AbstractMessage> confirmCompact(@Body String requestBody, @Query("token") String token);//确认合同

    /**
     * Same path, parameters and reply type as confirmCompact.
     */
    @POST("contract/confirmCompact.do")
    Observable<AbstractMessage> confirmCompactAlt(@Body String requestBody, @Query("token") String token);//确认合同

    /**
     * Returns the raw body, which the caller must read and close.
     */
    @GET("contract/getCompact.do")
    Observable<ResponseBody> getCompact(@Query("contractId")String contractId,@Query("token")String token);//下载pdf
}
