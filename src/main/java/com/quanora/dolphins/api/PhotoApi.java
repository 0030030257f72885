/*
 * Retrofit declarations for uploading images as multipart POSTs: a user head image, and images for
 * activities, house listings and rent demands. Each call returns an RxJava Observable and sends
 * the login token as a query parameter rather than in the body.
 */
package com.quanora.dolphins.api;

import com.quanora.dolphins.model.bean.UpHeadImageInfo;
import com.quanora.dolphins.model.bean.UpImageInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 图片Api
 */
public interface PhotoApi {

    @Multipart
    @POST("user/uploadHeadImg.do")
    Observable<UpHeadImageInfo> uploadHeadImage(@Part MultipartBody.Part part, @Query("token") String token);//修改用户头像

    @Multipart
    @POST("activity/uploadImage.do")
    Observable<UpImageInfo> uploadActivityImage(
            @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Query("token") String token);//上传活动图片

    /**
     * Parts are added to the request in parameter order.
     */
    @Multipart
    @POST("house/uploadImage.do")
    Observable<UpImageInfo> uploadHouseImage(
            @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Query("token") String token);//上传房源图片

    @Multipart
    @POST("demand/uploadImage.do")
    Observable<UpImageInfo> uploadDemandImage(
            @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Query("token") String token);//上传求租图片

}
