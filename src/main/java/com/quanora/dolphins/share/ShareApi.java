/*
 * Shares a web page link to a WeChat chat session, the WeChat timeline, or QQ, using the title,
 * summary, image URL and target URL that callers set beforehand through the setters. The
 * constructor registers the WeChat API and creates the Tencent instance, choosing the WeChat app
 * id by the CONFIG_TAG config value. For WeChat, a thumbnail is either decoded from the bundled
 * share_logo resource or downloaded with Glide and scaled, then handed to sendWebpage, which
 * builds and sends the request. QQ results come back through the host activity, which must forward
 * its onActivityResult here so uiListener can show a toast.
 */
package com.quanora.dolphins.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.photo.ImageUtil;
import com.quanora.framework.pahybrid.PAConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Function: ShareApi 用于将网页分享到微信会话、微信朋友圈和QQ
 */
@Instrumented
public class ShareApi {

    /**
     * Host activity used as the context for SDK setup, toasts, the progress bar and Glide loads.
     */
    private BaseActivity activity;

    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * The share content fields stay null until their setters run; each share method reads them
     * when it is called, so all setters must be called before sharing.
     */
    private String title;
    private String summary;
    private String imageUrl;
    private String targetUrl;

    public ShareApi(BaseActivity activity) {
        this.activity = activity;
        initSdk();
    }

    /**
     * Receives QQ share results only, since the WeChat paths never pass it anywhere; each outcome
     * becomes one toast. As an instance field initializer it is created before the constructor
     * body runs, so it already exists when initSdk runs and when callbacks arrive.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.makeToast(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.makeToast(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            ToastUtil.makeToast(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds a WeChat webpage message for the given scene with the bitmap as its thumbnail. For
     * the timeline only the summary is sent, placed in the title field; for a session the title
     * and the summary as description are both sent.
     */
    private void sendWebpage(int flag, Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.thumbData = ImageUtil.bitmapToBytes(bitmap, true);
        if (flag == SendMessageToWX.Req.WXSceneTimeline) {
            msg.title = summary;
        } else {
            msg.title = title;
            msg.description = summary;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current millisecond count, for example
        // "webpage123456789".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag;
        wxApi.sendReq(req);
    }

    /**
     * A null type gives just the millisecond count; two calls in the same millisecond produce the
     * same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initSdk() {
        // Only the exact config value "prd" selects the production WeChat app id; any other value,
        // including null, falls to the test id. The app is registered under the same id the API
        // was created with.
        if("prd".equals(PAConfig.getConfig("CONFIG_TAG"))){
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");

        }else{
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_TEST_APP_ID");
            wxApi.registerApp("YOUR_WX_TEST_APP_ID");
        }

        // The QQ instance is created with the application context, not the activity.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    public String getImageUrl(){
        return imageUrl;
    }

    /**
     * The data is always handed to onActivityResultData first; when requestCode is 10100 and
     * resultCode is one of the three listed values, it is also passed to handleResultData, both
     * with uiListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, uiListener);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * With no image URL the bundled share_logo is decoded and sent at once; otherwise a progress
     * bar is shown and sending waits for the Glide download callback.
     */
    public void shareToWxTimeline() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.makeToast(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                sendWebpage(SendMessageToWX.Req.WXSceneTimeline, BitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.mipmap.share_logo));
            } else {
                activity.showProgressBar("正在分享..", false);
                // preload starts the load without a view target, so the listener does all the
                // work; returning false from both callbacks leaves Glide's default handling in
                // place.
                Glide.with(activity).load(imageUrl)
                        .asBitmap()
                        .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                                    isFromMemoryCache, boolean isFirstResource) {
                                // The callback can arrive after the user has left the page, so
                                // nothing is dismissed or sent once the activity is finishing.
                                if (activity != null && !activity.isFinishing()) {
                                    activity.dismissProgressBar();
                                    // 缩小缩略图
                                    Bitmap bitmap = ImageUtil.scaleBitmap(resource, 150, 150);
                                    sendWebpage(SendMessageToWX.Req.WXSceneTimeline, bitmap);
                                }
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                                    isFirstResource) {
                                if (activity != null && !activity.isFinishing()) {
                                    activity.dismissProgressBar();
                                    // A failed image download is reported as a cancel and nothing
                                    // is sent; this path does not fall back to share_logo.
                                    ToastUtil.makeToast(activity, "分享取消", Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }
                        }).preload();
            }
        }
    }

    /**
     * Same flow as shareToWxTimeline but for the chat session scene, where sendWebpage also fills
     * the description.
     */
    public void shareToWxSession() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.makeToast(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                sendWebpage(SendMessageToWX.Req.WXSceneSession, BitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.mipmap.share_logo));
            } else {
                activity.showProgressBar("正在分享..", false);
                Glide.with(activity).load(imageUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap>
                            target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.dismissProgressBar();
                            Bitmap bitmap = ImageUtil.scaleBitmap(resource, 150, 150);
                            sendWebpage(SendMessageToWX.Req.WXSceneSession, bitmap);
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap>
                            target, boolean isFirstResource) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.dismissProgressBar();
                            ToastUtil.makeToast(activity, "分享取消", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                }).preload();
            }
        }
    }

    /**
     * Unlike the WeChat paths, the image URL goes into the Bundle as a plain string and nothing is
     * downloaded here; title, summary and target URL are read at call time.
     */
    public void shareToQq() {
        if (!CommonUtil.hasQQInstalled((Context) activity)) {
            ToastUtil.makeToast(activity, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);//必填
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putString("appName", "示例应用");
            params.putString("cflag", "其它附加功能");
            // The SDK call is posted to the main handler from the SDK's ThreadManager; its outcome
            // later reaches uiListener through onActivityResult.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    tencent.shareToQQ(activity, params, uiListener);
                }
            });
        }
    }
}
