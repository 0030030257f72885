/*
 * Uploads images to the server and turns each reply into an ImageUpListener callback. The
 * head-image upload sends one already-compressed file and, on success, stores the new URL locally
 * and refreshes the chat user cache. The three batch uploads compress each picked image on the
 * calling thread and start one request per image. Each success, error or compression failure
 * appends an ImageInfo to a shared list. finishUpload reports once, when that list is as long as
 * the input, and then disposes every request of the batch. Server replies use flag "1" for success
 * and "9" for an expired login.
 */
package com.quanora.dolphins.utils.photo;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.ImageCompressor;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.ImageUpModel;
import com.quanora.dolphins.model.bean.ImageInfo;
import com.quanora.dolphins.model.bean.UpHeadImageInfo;
import com.quanora.dolphins.model.bean.UpImageInfo;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片上传工具类
 */
public class ImageUpUtil {


    /**
     * 上传头像
     * @param image
     */
    public static void uploadHeadImage(final ImageMedia image, final ImageUpListener listener) {


        ImageUpModel imageUp = new ImageUpModel(RetrofitHelper.getHelper());
        // Uses the compressed path, so the caller must have compressed the image first; this
        // method does not compress it.
        File file = new File(image.getCompressPath());
        Observable<UpHeadImageInfo> observable = imageUp.uploadPersonImage(file, DolphinsUrl.baseUrl);

        observable.compose(new SchedulerTransformer()).subscribe(new Consumer<UpHeadImageInfo>() {
            @Override
            public void accept(UpHeadImageInfo info) throws Exception {
                // On success the new URL and id go into a JSON object under imageUrl and imageId.
                // The cached head image is updated before the listener runs, so preferences
                // already hold the new URL when it is called.
                if(info!=null && "1".equals(info.getFlag())){//上传成功
                    JSONObject data = new JSONObject();
                    data.put("imageUrl", info.getData().getNewImageUrl());
                    data.put("imageId", info.getData().getNewImageId());
                    updateCachedHeadImage(info.getData().getNewImageUrl());
                    listener.upSuccessed(data);
                }else if("9".equals(info.getFlag())){//登录失效
                    // An empty server message falls back to a default prompt asking the user to
                    // log in again.
                    listener.tokenTimeOut(TextUtils.isEmpty(info.getMsg())?"登录失效，请重新登录！":info.getMsg());
                }else{
                    // Other flags pass the server's message to upFailed.
                    if(info!=null){
                        listener.upFailed(info.getMsg());
                    }else{
                        listener.upFailed("上传失败，请重新上传！");
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The throwable is turned into display text by NetUtil.getErrorMessage.
                listener.upFailed(NetUtil.getErrorMessage(throwable));
            }
        });

}

    /**
     * 上传资料图片
     * @param imageMediaList
     * @param imageType
     * @param listener
     */
    public static void uploadRequireImages(final ArrayList<BaseMedia> imageMediaList, final String imageType, final ImageUpListener listener) {

        // Shared by every callback of this batch. Each recorded outcome appends one entry, and
        // finishUpload compares the list's size with imageMediaList to detect the end. Entries
        // follow completion order, not input order.
        final ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        // Holds every upload subscription so finishUpload can dispose them all once the batch is
        // done.
        final CompositeDisposable disposable = new CompositeDisposable();
        ImageUpModel imageUp = new ImageUpModel(RetrofitHelper.getHelper());
        // An empty list starts no upload, so the listener is never called. Each element must be an
        // ImageMedia or the cast throws.
        for (BaseMedia baseMedia : imageMediaList) {
            ImageMedia imageMedia = (ImageMedia) baseMedia;

            // Compression runs synchronously on the calling thread before the request for that
            // image is built.
            boolean compressed = imageMedia.compress(new ImageCompressor(DolphinsApplication.getInstance()));
            if(compressed){
                File image = new File(imageMedia.getCompressPath());
                imageUp.setFile(image);
                Observable<UpImageInfo> observable = imageUp.uploadRequireImage(image, imageType, DolphinsUrl.baseUrl);
                Disposable subscribe = observable.compose(new SchedulerTransformer()).subscribe(new Consumer<UpImageInfo>() {
                    @Override
                    public void accept(UpImageInfo info) throws Exception {
                        // A success entry carries the new id and URL; finishUpload counts only
                        // entries with a non-empty id as uploaded.
                        if (info != null && "1".equals(info.getFlag())) {
                            imageInfoList.add(new ImageInfo(info.getData().getNewImageId(), info.getData().getNewImageUrl()));
                            finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        }else if("9".equals(info.getFlag())){
                            // An expired login is reported to the listener at once and adds no
                            // entry to the list.
                            listener.tokenTimeOut(TextUtils.isEmpty(info.getMsg())?"登录失效，请重新登录！":info.getMsg());
                        } else {
                            // A rejected upload adds an entry holding only the message, so it
                            // counts as a failure but still moves the batch toward completion.
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setMsg(info.getMsg());
                            DolphinsLogger.logJsonDefault("图片上传失败，"+info.getMsg());
                            imageInfoList.add(imageInfo);
                            finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors are recorded like rejections, with NetUtil's message as
                        // the text.
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setMsg(NetUtil.getErrorMessage(throwable));
                        imageInfoList.add(imageInfo);
                        finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        DolphinsLogger.logJsonDefault("图片上传失败，"+throwable.getMessage());
                    }
                });
                disposable.add(subscribe);
            }else{
                // A compression failure is recorded at once without any request. If every image
                // fails to compress, the last iteration completes the batch and upFailed receives
                // this message.
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setMsg("图片压缩失败！");
                imageInfoList.add(imageInfo);
                finishUpload(disposable, imageInfoList, imageMediaList, listener);
                DolphinsLogger.logJsonDefault("图片压缩失败！");
            }
        }
    }

    /**
     * 上传房产图片
     * @param imageMediaList
     * @param listener
     */
    public static void uploadHouseImages(final ArrayList<BaseMedia> imageMediaList, String houseId, final String imageType, final ImageUpListener listener) {
        // Same batch flow as uploadRequireImages, except each request carries houseId and
        // imageType to the house-image endpoint.
        final ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        final CompositeDisposable disposable = new CompositeDisposable();
        ImageUpModel imageUp = new ImageUpModel(RetrofitHelper.getHelper());
        for (BaseMedia baseMedia : imageMediaList) {
            ImageMedia imageMedia = (ImageMedia) baseMedia;
            boolean compressed = imageMedia.compress(new ImageCompressor(DolphinsApplication.getInstance()));
            // Only images that compressed successfully are sent; the others are recorded as
            // failures in the else branch.
            if(compressed){
                File image = new File(imageMedia.getCompressPath());
                Observable<UpImageInfo> observable = imageUp.uploadHouseImage(image, houseId, imageType, DolphinsUrl.baseUrl);
                Disposable subscribe = observable.compose(new SchedulerTransformer()).subscribe(new Consumer<UpImageInfo>() {
                    @Override
                    public void accept(UpImageInfo info) throws Exception {
                        if (info != null && "1".equals(info.getFlag())) {
                            imageInfoList.add(new ImageInfo(info.getData().getNewImageId(), info.getData().getNewImageUrl()));
                            finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        } else if("9".equals(info.getFlag())){
                            listener.tokenTimeOut(TextUtils.isEmpty(info.getMsg())?"登录失效，请重新登录！":info.getMsg());
                        } else {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setMsg(info.getMsg());
                            DolphinsLogger.logJsonDefault("图片上传失败，"+info.getMsg());
                            imageInfoList.add(imageInfo);
                            finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setMsg(NetUtil.getErrorMessage(throwable));
                        imageInfoList.add(imageInfo);
                        finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        DolphinsLogger.logJsonDefault("图片上传失败，"+throwable.getMessage());
                    }
                });
                disposable.add(subscribe);
            }else{
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setMsg("图片压缩失败！");
                imageInfoList.add(imageInfo);
                finishUpload(disposable, imageInfoList, imageMediaList, listener);
                DolphinsLogger.logJsonDefault("图片压缩失败！");
            }

        }
    }

    /**
     * 上传活动图片
     * @param imageMediaList
     * @param listener
     */
    public static void uploadActivityImages(final ArrayList<BaseMedia> imageMediaList, String path, final ImageUpListener listener) {
        // Same batch flow again, with path passed to the activity-image endpoint.
        final ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        final CompositeDisposable disposable = new CompositeDisposable();
        ImageUpModel imageUp = new ImageUpModel(RetrofitHelper.getHelper());
        for (BaseMedia baseMedia : imageMediaList) {
            ImageMedia imageMedia = (ImageMedia) baseMedia;
            boolean compressed = imageMedia.compress(new ImageCompressor(DolphinsApplication.getInstance()));
            // As in the other batch methods, a compression failure skips the request and records
            // an entry at once.
            if(compressed){
                File image = new File(imageMedia.getCompressPath());
                Observable<UpImageInfo> observable = imageUp.uploadActivityImage(image, path, DolphinsUrl.baseUrl);
                Disposable subscribe = observable.compose(new SchedulerTransformer()).subscribe(new Consumer<UpImageInfo>() {
                    @Override
                    public void accept(UpImageInfo info) throws Exception {
                        if (info != null && "1".equals(info.getFlag())) {
                            imageInfoList.add(new ImageInfo(info.getData().getNewImageId(), info.getData().getNewImageUrl()));
                            finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        } else if("9".equals(info.getFlag())){
                            listener.tokenTimeOut(TextUtils.isEmpty(info.getMsg())?"登录失效，请重新登录！":info.getMsg());
                        } else {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setMsg(info.getMsg());
                            DolphinsLogger.logJsonDefault("图片上传失败，"+info.getMsg());
                            imageInfoList.add(imageInfo);
                            finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setMsg(NetUtil.getErrorMessage(throwable));
                        imageInfoList.add(imageInfo);
                        finishUpload(disposable, imageInfoList, imageMediaList, listener);
                        DolphinsLogger.logJsonDefault("图片上传失败，"+throwable.getMessage());
                    }
                });
                disposable.add(subscribe);
            }else{
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setMsg("图片压缩失败！");
                imageInfoList.add(imageInfo);
                finishUpload(disposable, imageInfoList, imageMediaList, listener);
                DolphinsLogger.logJsonDefault("图片压缩失败！");
            }

        }
    }

    /**
     * Called after every recorded outcome, but it acts only once the number of entries equals the
     * number of input images.
     */
    private static void finishUpload(CompositeDisposable disposable, ArrayList<ImageInfo> imageInfoList,
                              ArrayList<BaseMedia> imageMediaList,final ImageUpListener listener) {
        try {
            if (imageInfoList.size() == imageMediaList.size()) {
                JSONArray images = new JSONArray();
                JSONObject imageObj;
                // Only entries with a non-empty image id, that is successful uploads, become JSON
                // objects with imageUrl and imageId.
                for (ImageInfo info : imageInfoList) {
                    if (!TextUtils.isEmpty(info.getImageId())) {
                        imageObj = new JSONObject();
                        imageObj.put("imageUrl", info.getImageUrl());
                        imageObj.put("imageId", info.getImageId());
                        images.put(imageObj);

                    }
                }
                // At least one success calls upSuccessed with the array and a failSize string: 3
                // images with 2 uploaded gives failSize "1".
                if(images.length()>0 && !"".equals(images.toString())){
                    JSONObject data = new JSONObject();
                    int i = imageInfoList.size() - images.length();
                    data.put("image",images);
                    data.put("failSize",String.valueOf(i));
                    listener.upSuccessed(data);
                }else{
                    // With no success, the message of the first entry, which is the first outcome
                    // to arrive, is reported.
                    listener.upFailed(imageInfoList.size()>0?imageInfoList.get(0).getMsg():"图片上传失败！");
                }
                // Every subscription of the batch is disposed after the listener has been called.
                disposable.dispose();
            }
        } catch (Exception e) {
            // An exception from a JSON put or from the listener is printed and not rethrown.
            e.printStackTrace();
        }
    }


    /**
     * 头像修改后刷新缓存头像
     * @param headerUrl
     */
    private static void updateCachedHeadImage(String headerUrl){
        // Nickname and user id come from stored preferences; a missing key gives an empty string.
        String userName = UserSPUtil.getString3(DolphinsApplication.getInstance(), "nickName");
        String id = UserSPUtil.getString3(DolphinsApplication.getInstance(), "userId");
        // A URL that is neither http nor https is treated as a server-relative path and prefixed
        // with the base URL without its trailing slash.
        if(!URLUtil.isHttpUrl(headerUrl) && !URLUtil.isHttpsUrl(headerUrl)){
            headerUrl = DolphinsUrl.getBaseUrlNoTrailingSlash()+headerUrl;
        }

        // The full URL is saved under headImg, then the IM SDK's cached user info is replaced so
        // chat screens show the new avatar.
        UserSPUtil.putValue(DolphinsApplication.getInstance(), "headImg", headerUrl);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, userName, Uri.parse(headerUrl)));

    }
}
