/*
 * Runs a handwritten signature flow: it reads contract and signer data from the launching intent,
 * configures the signature API with a raw template and a keyword-positioned signature box, and
 * opens the signing dialog immediately in onCreate. When the SDK reports a result, the activity
 * posts a SignCompleteEvent on EventBus, receives it itself and calls submitSign. submitSign packs
 * a version tag, the keyword, signKey and the SDK's upload datagram into one pipe-separated string
 * and sends it with the user token through SignatureModel. A server flag of "1" posts
 * LoginRefreshEvent and finishes; dismissing the dialog reopens it.
 */
package com.quanora.dolphins.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.org.bjca.anysign.android.R2.api.AnySignBuild;
import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.SignRule;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;
import cn.org.bjca.anysign.android.R2.api.SignatureObj;
import cn.org.bjca.anysign.android.R2.api.Signer;
import cn.org.bjca.anysign.android.R2.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R2.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DocumentNotSpecifiedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.WrongContextIdException;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.SignatureModel;
import com.quanora.dolphins.model.bean.AbstractMessage;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.model.envent.SignCompleteEvent;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.framework.pahybrid.utils.security.Base64Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: AnySignActivity 签名
 */
@Instrumented
public class AnySignActivity extends BaseNativeActivity {

    /**
     * Raw template stream, opened and closed inside init_api.
     */
    private InputStream resourceByte;
    /**
     * Template bytes read from R.raw.test and passed to setTemplate.
     */
    private byte[] bTemplate = null;
    private SignatureAPI api;
    /**
     * pdfKey comes from the "keyword" extra: it positions the signature box and is also
     * Base64-encoded into the submitted string.
     */
    public String pdfKey = "";
    public String channel = "";
    public String idCard = "";
    public String kwPos = "";
    public String name = "";
    public String signKey = "";
    private String contractId;
    public String token = "";
    private SignatureModel model;
    /**
     * Upload subscription, disposed in onDestroy so a response arriving afterwards is not
     * delivered to a destroyed activity.
     */
    private Disposable submitDisposable;

    /**
     * No layout resource is given; the signing UI is the SDK dialog opened in onCreate.
     */
    @Override protected int getLayoutResId() {
        return 0;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Registered before the SDK is set up so the SignCompleteEvent posted from the signature
        // callback is received; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        contractId = getIntent().getStringExtra("contractId");
        pdfKey = getIntent().getStringExtra("keyword");
        signKey = getIntent().getStringExtra("signKey");
        channel = getIntent().getStringExtra("channel");
        idCard = getIntent().getStringExtra("idCard");
        kwPos = getIntent().getStringExtra("kwPos");
        name = getIntent().getStringExtra("name");
        // Missing values only produce a toast; setup and the signing dialog still go ahead.
        if (TextUtils.isEmpty(contractId)) {
            Toast.makeText(mContext, "缺少contractID", Toast.LENGTH_LONG).show();
        }
        if (TextUtils.isEmpty(pdfKey)) {
            Toast.makeText(mContext, "缺少pdfKey", Toast.LENGTH_LONG).show();
        }
        if (TextUtils.isEmpty(signKey)) {
            Toast.makeText(mContext, "signKey", Toast.LENGTH_LONG).show();
        }
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(mContext, "channel", Toast.LENGTH_LONG).show();
        }
        // Order matters: init_api must create api before sign opens the dialog; if creating it
        // failed, api stays null and sign shows a toast instead.
        init_api();
        sign();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CommonUtil.disposeSafely(submitDisposable);
    }

    /**
     * Runs on the main thread. A completed signature is submitted to the server through submitSign.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignComplete(SignCompleteEvent event) {
        DolphinsLogger.logTagged("onEventMainThread", "onEventMainThread收到了消息签约的消息：");
        // Only events with isComplete true start an upload; this activity posts only true, from
        // onSignatureResult.
        if (event.isComplete()) {
            // 提交签名
            submitSign();
        }
    }

    /**
     * Configures the API in two guarded stages. The first sets the SM2 algorithm, creates the API
     * and loads the raw template, closing the stream in finally whatever happens. The second adds
     * one keyword-positioned signature object. If creating the API failed, api is null and the
     * method returns before commit and listener registration.
     */
    public void init_api() {
        // This is a static field, so the setting applies to every API instance created afterwards.
        AnySignBuild.Default_Cert_Signing_Alg = "SM2";
        try {
            api = new SignatureAPI(AnySignActivity.this, null, "999999");
            resourceByte = getResources().openRawResource(R.raw.test);
            // The buffer size comes from available() on the raw stream, and a single read fills
            // it.
            bTemplate = new byte[resourceByte.available()];
            resourceByte.read(bTemplate);
            // signKey from the intent is passed with the template, so it must be read before
            // init_api runs, as onCreate does.
            api.setTemplate(12, bTemplate, signKey, "1130");
        } catch (WrongContextIdException e) {
        } catch (DataFormErrorException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (resourceByte != null) {
                try {
                    resourceByte.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // 按关键字定位签名位置
            SignRule sr = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            // The signature box is aligned to the right of the pdfKey keyword in the document.
            sr.setKWRule(new SignRule.KWRule(pdfKey, SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 10, 1, 1));
            // The object is created with id 20, the same value sign() passes to showInputDialog.
            SignatureObj so = new SignatureObj(20, sr, "请签名", 1, 2);
            so.single_width = 200;
            so.single_height = 160;
            so.nessesary = true;
            so.penColor = Color.BLACK;
            so.enableSignatureRecording = false;
            so.IsTSS = true;
            // Signer identity comes from the name and idCard extras, which onCreate does not check
            // for emptiness.
            so.Signer = new Signer(name, idCard);
            api.addSignatureObj(so);
        } catch (Exception e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null api means construction threw in the first block; without this return, commit
        // would throw a NullPointerException.
        if (api == null) {
            return;
        }
        // The listener is attached right after commit, on the same api instance.
        api.commit();
        api.setOnSignatureResultListener(new OnSignatureResultListener() {

            // The result bitmap is not used here; the result is posted as an event and handled on
            // the main thread by onSignComplete.
            @Override public void onSignatureResult(int contextId, Bitmap bmpResult) {
                EventBus.getDefault().post(new SignCompleteEvent(true));
            }

            // Every dismissal calls resetApi, which reopens the dialog through sign.
            @Override public void onDialogDismiss(int contextId) {
                DolphinsLogger.logJsonTagged("tag", "弹框消失");
                resetApi();
            }

            @Override public void onDataDeleted(int contextId, boolean delSuccess) {
            }

            @Override public void onLowMemory() {
            }

            @Override public void onSignTrack(int contextId, String signTrack) {

            }

            @Override public void onDialogCancel(int contextId) {
                DolphinsLogger.logJsonTagged("tag", "弹框取消");
            }

            @Override public void onBufferSaved(boolean bufferSaved) {
            }
        });
    }

    /**
     * Opens the signing dialog for context id 20; the SDK's checked exceptions are printed and not
     * rethrown, so callers see no failure.
     */
    public void sign() {
        try {
            if (api != null) {
                api.showInputDialog(20);
            } else {
                ToastUtil.makeToast(AnySignActivity.this, "初始化api失败", Toast.LENGTH_SHORT).show();
            }
        } catch (ConfigNotFoundException e) {
            e.printStackTrace();
        } catch (BadFormatException e) {
            e.printStackTrace();
        } catch (ApiNotInitializedException e) {
            e.printStackTrace();
        } catch (WrongContextIdException e) {
            e.printStackTrace();
        } catch (DocumentNotSpecifiedException e) {
            e.printStackTrace();
        }
    }

    /**
     * sign already catches the SDK's checked exceptions; this catch also covers unchecked ones.
     */
    public void resetApi() {
        try {
            sign();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finalizeAPI runs before super.finish whenever api exists, both after a successful upload and
     * on any other finish.
     */
    @Override public void finish() {
        ActivityInfo.finishActivity(getClass().getName());
        if (api != null) {
            api.finalizeAPI();
        }
        super.finish();
    }

    /**
     * Builds the upload string and posts it with the contract id. For example, with pdfKey "AB"
     * (Base64 "QUI=") the result starts "ESIGN_VERSION_1.0|QUI=|", followed by the encoded
     * signKey, a "|" and the encoded datagram.
     */
    private void submitSign() {
        try {
            // 上传至服务器的签名信息
            String version = "ESIGN_VERSION_1.0";
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] pdfByte = pdfKey.getBytes();
            String pdfKeyBase64 = Base64.encodeToString(pdfByte, Base64.NO_WRAP);
            String signKeyBase64 = Base64Util.Base64Encode(signKey);    //签名密钥使用Base64编码
            // The datagram is cast to String; a ClassCastException here lands in the outer catch
            // and no request is sent.
            String dataGramBase64 = Base64Util.Base64Encode((String) api.getUploadDataGram());
            String signResult = version + "|" + pdfKeyBase64 + "|" + signKeyBase64 + "|" + dataGramBase64;  //最终上传的签名字段
            HashMap<String, String> map = new HashMap<>();
            map.put("contractId", contractId);
            map.put("signData", signResult);
            String json = JsonUtil.mapToJsonString(map);
            // The progress bar is shown before subscribing; onNext and onError both dismiss it.
            showProgressBar();
            model = new SignatureModel(RetrofitHelper.getHelper());
            // The token is read from user preferences under "userToken" at submit time.
            token = UserSPUtil.getString3(mContext, "userToken");
            // The request runs on the io scheduler and its results arrive on the main thread,
            // where the observer's toasts and finish are allowed.
            submitDisposable = model.submitSign(json, token).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResourceObserver<AbstractMessage>() {
                        @Override public void onNext(AbstractMessage obj) {
                            dismissProgressBar();
                            // Flag "1" means success: LoginRefreshEvent is posted with an empty
                            // string, then finish also finalizes the API. A null message gives a
                            // generic retry toast; any other flag shows the server's message.
                            if (obj != null && "1".equals(obj.getFlag())) {
                                EventBus.getDefault().post(new LoginRefreshEvent(""));
                                DolphinsLogger.logJsonTagged("tag", "签名成功！");
                                finish();
                            } else if (obj == null) {
                                ToastUtil.makeToast(AnySignActivity.this, "签名失败，请重新签名", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.makeToast(AnySignActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override public void onError(Throwable e) {
                            dismissProgressBar();
                            // Network and parse errors become a toast through NetUtil, and the
                            // activity stays open.
                            ToastUtil.makeToast(AnySignActivity.this, NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
                        }


                        @Override public void onComplete() {}
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
