/*
 * Uploads image files to PhotoApi endpoints as multipart requests. Each upload method wraps the
 * whole file as a part named imageFile, adds the record id as text form fields, and passes these
 * with the auth token to one service call. It returns that service Observable unchanged.
 */
package com.quanora.dolphins.model;

import com.quanora.dolphins.api.PhotoApi;
import com.quanora.dolphins.base.BaseModel;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.bean.UpHeadImageInfo;
import com.quanora.dolphins.model.bean.UpImageInfo;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImageUpModel extends BaseModel<PhotoApi,ImageUpModel> {

    private File mFile;

    public ImageUpModel(RetrofitHelper retrofitHelper) {
        // Passes false as the second BaseModel argument, the same flag that ResourceModel's
        // two-argument constructor calls synchronize; the other models use the one-argument
        // constructor.
        super(retrofitHelper,false);
    }

    public File getFile() {
        return mFile;
    }

    @Override
    protected Class<PhotoApi> getServiceClass() {
        return PhotoApi.class;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public Observable<UpImageInfo> uploadActivityImage(File file,String activityId,String authToken){
        // OkHttp reads the file's contents when the body is written, not at this point; a null
        // file throws NullPointerException right here.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/json"), file);
        MultipartBody.Part userId =
                MultipartBody.Part.createFormData("activityId", activityId);
        // The part uses the file's own name as its filename; for example, a file at /tmp/a.jpg is
        // sent as filename a.jpg under the field imageFile.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);
        return getService().uploadActivityImage(body,userId,authToken);
    }

    public Observable<UpImageInfo> uploadHouseImage(File file,String houseType,String houseId,String authToken){
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/json"), file);
        // House uploads send two text fields, houseType and houseId, next to the image part, and
        // pass them to the service in that order.
        MultipartBody.Part type =
                MultipartBody.Part.createFormData("houseType",houseType);
        MultipartBody.Part id =
                MultipartBody.Part.createFormData("houseId", houseId);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);
        return getService().uploadHouseImage(body,type,id,authToken);
    }

    /**
     * The profile image upload sends no id field and returns UpHeadImageInfo rather than
     * UpImageInfo.
     */
    public Observable<UpHeadImageInfo> uploadPersonImage(File file,String authToken){
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/json"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);
        return getService().uploadHeadImage(body,authToken);
    }

    public Observable<UpImageInfo> uploadRequireImage(File file,String demandId,String authToken){
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/json"), file);
        MultipartBody.Part id =
                MultipartBody.Part.createFormData("demandId", demandId);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);
        return getService().uploadDemandImage(body,id,authToken);
    }

}
