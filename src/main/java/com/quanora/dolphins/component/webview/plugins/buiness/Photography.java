/*
 * Connects web-page calls to native photo capture, image picking, preview and upload, and answers
 * through the page's JavaScript callback. Each upload entry point first registers an
 * IPluginListener on the hosting BaseActivity, then starts a camera or Boxing picker screen for a
 * result. When the activity passes the result to onActivityResultBack, the listener checks the
 * request code, shows a progress bar, uploads through ImageUpUtil, and calls the page back with
 * "1" plus server data or "0" plus an error message. The camera path takes two rounds: code 13001
 * returns the photo whose path is kept in the static picPath, and that photo then opens in
 * Boxing's PRE_EDIT view under 13030 before upload. The three multi-select methods and the
 * single-select one all use code 13028, so they are told apart only by the listener registered
 * when the result arrives.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.ImageCompressor;
import com.bilibili.boxing_impl.R;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.webview.plugins.IPluginListener;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.photo.ImageUpListener;
import com.quanora.dolphins.utils.photo.ImageUpUtil;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 对外组件的控件处理
 * 类名: Photography
 */
@Instrumented
public class Photography extends AbsBasePlugin {
    private static final String TAG = Photography.class.getSimpleName();
    /**
     * Directory where takeCamer saves captured photos. It is built once, when the class loads,
     * from the external storage root.
     */
    private static String photoPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";//路径
    /**
     * Full path of the latest capture. It is static so the 13001 branch in takePhotographyCamera
     * can read it through getPicPath after the camera app returns. It stays null until takeCamer
     * runs.
     */
    private static String picPath = null;

    public Photography(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        // Name this plugin reports, which matches the class name.
        return "Photography";
    }

    /**
     * Casts the page's activity to BaseActivity, because setPluginListener, the progress bar and
     * tokenTimeOut live there. If the host is any other Activity type, this throws
     * ClassCastException, which the callers' catch blocks log.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) mWebPage.getActivity();
    }

    /**
     * Returns the path last set by takeCamer, or null if no capture has started yet.
     */
    public static synchronized String getPicPath() {
        return picPath;
    }


    /**
     * 拍照获取图片路径
     */
    public void takePhotographyCamera(final JSONObject jsonObject) {
        // If the activity is gone, returns without any JavaScript callback.
        if (CommonUtil.isActivityGone(getActivity())) return;
        try {
            // The listener is registered before the permission request and camera launch, so both
            // the 13001 capture result and the 13030 edit result reach it.
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    /** 拍照*/
                    if (resultCode == Activity.RESULT_OK && requestCode == 13001) {
                        //缓存路径
                        String cachePath = AppGlobal.getInstance().getCachePath() + File.separator + "photo_cache";
                        // cachePath is computed here only to be logged; nothing below uses it.
                        DolphinsLogger.logDefault("文件夹目录：" + cachePath);
                        ArrayList<BaseMedia> medias = new ArrayList<>();
                        // Wraps the file the camera wrote at picPath. This relies on takeCamer
                        // having set picPath before it launched the camera.
                        medias.add(new ImageMedia(new File(Photography.getPicPath())));
                        // Second round: opens the captured image in PRE_EDIT mode under 13030, and
                        // the else-branch below handles what comes back.
                        Boxing.get().withIntent(getActivity(), BoxingViewActivity.class, medias).start(getActivity(), 13030, BoxingConfig.ViewMode.PRE_EDIT);
                    }
                    /** 裁剪获取点击图片*/
                    else if (resultCode == Activity.RESULT_OK && requestCode == 13030) {
                        // The progress bar is dismissed in upSuccessed, upFailed and the
                        // compression-failure branch. tokenTimeOut hands control to the activity
                        // instead.
                        getActivity().showProgressBar();
                        // Reads the edited selection under Boxing's extra key. Only the first
                        // element is used, so an empty list would throw here.
                        final ArrayList<BaseMedia> selectedMedia = data.getParcelableArrayListExtra("com.bilibili.boxing.Boxing.selected_media");
                        BaseMedia baseMedia = selectedMedia.get(0);
                        if (baseMedia instanceof ImageMedia) {
                            ImageMedia imageMedia = (ImageMedia) baseMedia;
                            //图片压缩
                            boolean compress = imageMedia.compress(new ImageCompressor(getActivity()));
                            // compress returns false when compression fails. The image is then not
                            // uploaded, and the page gets "0" with a fixed message.
                            if (compress) {
                                //图片上传
                                ImageUpUtil.uploadHeadImage(imageMedia, new ImageUpListener() {
                                    @Override
                                    public void tokenTimeOut(String errorMessage) {
                                        // Token expiry goes to the activity; no JavaScript
                                        // callback is made on this path.
                                        getActivity().tokenTimeOut(errorMessage);
                                    }

                                    @Override
                                    public void upSuccessed(JSONObject data) {
                                        getActivity().dismissProgressBar();
                                        DolphinsLogger.logTagged(TAG, data.toString());
                                        // The callback name comes from the request's "callback"
                                        // field. "1" marks success, and the server's JSON is
                                        // passed through as the data.
                                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", data, "成功"));
                                    }

                                    @Override
                                    public void upFailed(String errorMessage) {
                                        getActivity().dismissProgressBar();
                                        // Failure reply: "0", an empty data object and the
                                        // uploader's message.
                                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), errorMessage));
                                    }
                                });
                            } else {
                                DolphinsLogger.logErrorTagged(TAG, "图片压缩失败！！");
                                getActivity().dismissProgressBar();
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), "图片上传失败！"));
                            }
                        }
                    }
                }
            });
            //动态申请权限
            new RxPermissions(getActivity()).request(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        // All requested permissions are granted
                        DolphinsLogger.logDefault("文件夹目录：" + granted + "--------");
                        // The camera only opens once both CAMERA and WRITE_EXTERNAL_STORAGE are
                        // granted; a denial only shows a toast and never calls the page back.
                        takeCamer();
                    } else {
                        // At least one permission is denied
                        ToastUtil.makeToast(getActivity(), "在设置—应用—海豚租房—权限中开启权限，以正常使用海豚租房功能", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception is only logged, and the page receives no callback.
            DolphinsLogger.logErrorTagged(TAG, "调用组件takePhotographyCamera异常：" + e.getMessage());
        }
    }

    /**
     * 持有者
     */
    public void takePhotographyRequire(final JSONObject jsonObject) {
        // Same guard as the camera path: a missing activity means no callback at all.
        if (CommonUtil.isActivityGone(getActivity())) return;
        try {
            //上传最多照片数
            String needCount = TextUtils.isEmpty(jsonObject.optString("needCount")) ? "10" : jsonObject.optString("needCount");
            // Becomes an empty string when the request has no demandId.
            final String demandId = jsonObject.optString("demandId");
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    //多选结果回调
                    if (resultCode == Activity.RESULT_OK && requestCode == 13028) {
                        getActivity().showProgressBar();
                        // The whole multi-selection goes straight to the uploader. Unlike the
                        // single-image paths, nothing is compressed here.
                        final ArrayList<BaseMedia> medias = Boxing.getResult(data);
                        //持有者的图片上传
                        ImageUpUtil.uploadRequireImages(medias, demandId, new ImageUpListener() {
                            @Override
                            public void tokenTimeOut(String errorMessage) {
                                getActivity().tokenTimeOut(errorMessage);
                            }

                            @Override
                            public void upSuccessed(JSONObject data) {
                                getActivity().dismissProgressBar();
                                DolphinsLogger.logTagged(TAG, data.toString());
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", data, "成功"));
                            }

                            @Override
                            public void upFailed(String errorMessage) {
                                getActivity().dismissProgressBar();
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), errorMessage));
                            }
                        });
                    }
                }
            });

            // Opens the multi-image picker with a camera tile and the parsed maximum count, under
            // 13028, so only this method's listener handles the result.
            Boxing.of(new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.ic_boxing_camera_white).withMaxCount(Integer.parseInt(needCount))) // 设置图片最多多选数量
                    .withIntent(getActivity(), BoxingActivity.class).start(getActivity(), 13028);
        } catch (Exception e) {
            // Failures in parsing, listener setup or picker launch are logged, and the page gets
            // no reply.
            DolphinsLogger.logErrorTagged(TAG, "调用组件takePhotographyRequire异常：" + e.getMessage());
        }

    }

    /**
     * 拍照传参
     */
    public void takePhotographyHouse(JSONObject jsonObject) {
        // Returns with no callback if the activity is gone.
        if (CommonUtil.isActivityGone(getActivity())) return;
        try {
            //上传最多照片数
            String needCount = TextUtils.isEmpty(jsonObject.optString("needCount")) ? "10" : jsonObject.optString("needCount");
            // houseType and houseId are captured for the listener and default to empty strings
            // when absent.
            final String houseType = jsonObject.optString("houseType");
            final String houseId = jsonObject.optString("houseId");
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    //多选结果回调
                    if (resultCode == Activity.RESULT_OK && requestCode == 13028) {
                        getActivity().showProgressBar();
                        final ArrayList<BaseMedia> medias = Boxing.getResult(data);
                        // Sends the whole selection with both house fields; no compression is done
                        // first.
                        ImageUpUtil.uploadHouseImages(medias, houseType, houseId, new ImageUpListener() {
                            @Override
                            public void tokenTimeOut(String errorMessage) {
                                getActivity().tokenTimeOut(errorMessage);
                            }

                            @Override
                            public void upSuccessed(JSONObject data) {
                                getActivity().dismissProgressBar();
                                DolphinsLogger.logTagged(TAG, data.toString());
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", data, "成功"));
                            }

                            @Override
                            public void upFailed(String errorMessage) {
                                getActivity().dismissProgressBar();
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), errorMessage));
                            }
                        });
                    }
                }
            });


            // Same picker setup and request code as the other multi-select methods; the listener
            // registered just above handles the result.
            Boxing.of(new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.ic_boxing_camera_white).withMaxCount(Integer.parseInt(needCount))) // 设置图片最多多选数量
                    .withIntent(getActivity(), BoxingActivity.class).start(getActivity(), 13028);
        } catch (Exception e) {
            // Exceptions are logged only, with no page callback.
            DolphinsLogger.logErrorTagged(TAG, "调用组件takePhotographyHouse异常：" + e.getMessage());
        }
    }

    /**
     * 活动图片上传;多选
     */
    public void takePhotographyActivity(final JSONObject jsonObject) {
        // Returns with no callback if the activity is gone.
        if (CommonUtil.isActivityGone(getActivity())) return;
        try {
            //上传最多照片数
            String needCount = TextUtils.isEmpty(jsonObject.optString("needCount")) ? "10" : jsonObject.optString("needCount");
            // activityId defaults to an empty string when absent.
            final String activityId = jsonObject.optString("activityId");
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    //多选结果回调
                    if (resultCode == Activity.RESULT_OK && requestCode == 13028) {
                        getActivity().showProgressBar();
                        final ArrayList<BaseMedia> medias = Boxing.getResult(data);
                        // Uploads the full selection under activityId without compression.
                        ImageUpUtil.uploadActivityImages(medias, activityId, new ImageUpListener() {
                            @Override
                            public void tokenTimeOut(String errorMessage) {
                                getActivity().tokenTimeOut(errorMessage);
                            }

                            @Override
                            public void upSuccessed(JSONObject data) {
                                getActivity().dismissProgressBar();
                                DolphinsLogger.logTagged(TAG, data.toString());
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", data, "成功"));
                            }

                            @Override
                            public void upFailed(String errorMessage) {
                                getActivity().dismissProgressBar();
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), errorMessage));
                            }
                        });
                    }
                }
            });

            // Launches the picker under 13028 with the parsed maximum.
            Boxing.of(new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.ic_boxing_camera_white).withMaxCount(Integer.parseInt(needCount))) // 设置图片最多多选数量
                    .withIntent(getActivity(), BoxingActivity.class).start(getActivity(), 13028);
        } catch (Exception e) {
            // Exceptions are logged only; the page gets no reply.
            DolphinsLogger.logErrorTagged(TAG, "调用组件takePhotographyHouse异常：" + e.getMessage());
        }
    }

    /**
     * 上传图片;单选
     */
    public void takePhotographySingleSlecte(final JSONObject jsonObject) {
        // Returns with no callback if the activity is gone.
        if (CommonUtil.isActivityGone(getActivity())) return;
        try {
            getActivity().setPluginListener(new IPluginListener() {
                @Override
                public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
                    //单选结果回调
                    if (resultCode == Activity.RESULT_OK && requestCode == 13028) {
                        getActivity().showProgressBar();
                        ArrayList<BaseMedia> selectedMedia = Boxing.getResult(data);
                        // Single-select mode returns one item. An empty or null result would throw
                        // inside the listener, outside this method's try block.
                        BaseMedia baseMedia = selectedMedia.get(0);
                        if (baseMedia instanceof ImageMedia) {
                            final ImageMedia imageMedia = (ImageMedia) baseMedia;
                            // Compresses before upload, the same way as the camera path.
                            boolean compress = imageMedia.compress(new ImageCompressor(getActivity()));
                            // Success uploads through the same uploadHeadImage call as the camera
                            // flow; failure replies "0" with a fixed message.
                            if (compress) {
                                ImageUpUtil.uploadHeadImage(imageMedia, new ImageUpListener() {
                                    @Override
                                    public void tokenTimeOut(String errorMessage) {
                                        getActivity().tokenTimeOut(errorMessage);
                                    }

                                    @Override
                                    public void upSuccessed(JSONObject data) {
                                        getActivity().dismissProgressBar();
                                        DolphinsLogger.logTagged(TAG, data.toString());
                                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", data, "成功"));
                                    }

                                    @Override
                                    public void upFailed(String errorMessage) {
                                        getActivity().dismissProgressBar();
                                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), errorMessage));
                                    }
                                });
                            } else {
                                DolphinsLogger.logErrorTagged(TAG, "图片压缩失败！！");
                                getActivity().dismissProgressBar();
                                mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("0", new JSONObject(), "图片上传失败！"));
                            }
                        }
                    }
                }
            });

            // SINGLE_IMG mode sets a placeholder image but no camera tile and no maximum count.
            Boxing.of(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image)).withIntent(getActivity(), BoxingActivity.class).start(getActivity(), 13028);
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "调用组件takePhotographySingleSlecte异常：" + e.getMessage());
        }
    }

    /**
     * 预览图片
     */
    public void previewPictrue(final JSONObject jsonObject) {
        // Returns with no callback if the activity is gone.
        if (CommonUtil.isActivityGone(getActivity())) return;
        // The serialized request is only checked for being non-empty before parsing.
        String param = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject);
        if (!TextUtils.isEmpty(param)) {
            try {
                // The "jsonObject" field must hold a JSON array string of objects with an "img"
                // key, for example [{"img":"a"},{"img":"b"}]. A missing or malformed value throws,
                // and the catch below logs it.
                JSONArray imgArr = JSONArrayInstrumentation.init(jsonObject.optString("jsonObject"));
                final ArrayList<BaseMedia> medias = new ArrayList<>();
                for (int i = 0; i < imgArr.length(); i++) {
                    String img = imgArr.getJSONObject(i).optString("img");
                    // The current milliseconds are used as each item's path, so items built within
                    // the same millisecond share the same path.
                    String path = String.valueOf(System.currentTimeMillis());
                    // Each preview item pairs that path with the "img" value from the request.
                    medias.add(new ImageMedia(path, img));
                }
                // Opens a read-only PREVIEW under 13030. This method registers no listener, so
                // whatever listener is current receives that code.
                Boxing.get().withIntent(getActivity(), BoxingViewActivity.class, medias).start(getActivity(), 13030, BoxingConfig.ViewMode.PREVIEW);
            } catch (Exception e) {
                DolphinsLogger.logErrorTagged(TAG, "查看图片异常" + e.getMessage());
            }
        }
    }


    /**
     * 拍照
     */
    private void takeCamer() {
        try {
            // Opens camera 0 and releases it at once. If opening fails, the RuntimeException lands
            // in the catch below, which shows the permission toast instead of launching capture.
            Camera camera = Camera.open(0);
            // The camera count is read and discarded.
            Camera.getNumberOfCameras();
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
            // A capture is started only when external storage is mounted; otherwise the user sees
            // a toast.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  // 判断sd卡是否存在
                // The file name is the current milliseconds plus ".jpg", so each capture gets a
                // new name.
                String name = System.currentTimeMillis() + ".jpg";
                File file = new File(photoPath);
                if (!file.exists()) {
                    // mkdir creates only the last directory level; its result is not checked.
                    file.mkdir();
                }
                picPath = null;
                // Set before the camera launches, so the 13001 branch can find the file through
                // getPicPath afterwards.
                picPath = photoPath + name;
                Uri uri = Uri.fromFile(new File(picPath));
                //启动系统相机，照片保存到picPath
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // EXTRA_OUTPUT makes the camera app write the full image to this file Uri instead
                // of returning a thumbnail.
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Uses 13001, which the listener registered in takePhotographyCamera matches to
                // begin the edit-and-upload round.
                getActivity().startActivityForResult(mIntent, 13001);
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtil.makeToast(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, including a failed Camera.open, is shown to the user as the
            // permission message.
            ToastUtil.makeToast(getActivity(), "请打开设置修改访问权限", Toast.LENGTH_SHORT).show();
        }

    }

}
