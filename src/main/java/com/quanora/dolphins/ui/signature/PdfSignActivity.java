/*
 * Shows a local PDF in a document viewer and lets the user sign it by hand through the signature
 * API, then uploads the signature data for a contract. The static starter passes the file as
 * intent data and the contract id as an extra. The sign button calls applySign, which fetches the
 * keyword, sign key and signer details; init_api then builds the API once, and sign opens the
 * drawing dialog. When a signature is drawn, the API listener posts a SignCompleteEvent through
 * EventBus, and onSignComplete calls submitSign. On success the activity closes; on any failure
 * the dialog is opened again. Both requests share one progress dialog, which becomes cancelable
 * after five seconds.
 */
package com.quanora.dolphins.ui.signature;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.bjca.anysign.android.R2.api.AnySignBuild;
import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.SignRule;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;
import cn.org.bjca.anysign.android.R2.api.SignatureObj;
import cn.org.bjca.anysign.android.R2.api.Signer;
import cn.org.bjca.anysign.android.R2.api.TimeTag;
import cn.org.bjca.anysign.android.R2.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R2.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DocumentNotSpecifiedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.WrongContextIdException;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.SignatureModel;
import com.quanora.dolphins.model.bean.AbstractMessage;
import com.quanora.dolphins.model.bean.ApplySignBean;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.model.envent.SignCompleteEvent;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.DialogUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.framework.pahybrid.utils.security.Base64Util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.ebookdroid.common.bitmaps.BitmapManager;
import org.ebookdroid.common.settings.SettingsManager;
import org.ebookdroid.ui.viewer.ViewerActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签名PDF
 */
@Instrumented
public class PdfSignActivity extends ViewerActivity {

    /**
     * Refers to the activity itself, so it can be passed as a Context inside anonymous callbacks,
     * where this means the callback.
     */
    private PdfSignActivity mContext = this;
    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.title_back_close)
    Button mTitleBackClose;// 关闭
    @BindView(R.id.left_tv)
    TextView mLeftTv;
    @BindView(R.id.ll_l_ll)
    LinearLayout mLeftLinearLayout;
    @BindView(R.id.ll_r_ll)
    LinearLayout mRightLinearLayout;
    @BindView(R.id.pdf_framelayout)
    FrameLayout mPdfFramelayout;
    @BindView(R.id.title_txt)
    TextView mCenterTxt;// 标题
    @BindView(R.id.title_back)
    Button mTitleBack;
    @BindView(R.id.center_con)
    ImageView mCenterCon;// 中心内容
    @BindView(R.id.right_tv)
    TextView mRightTv;// 右边文本
    @BindView(R.id.right_con)
    Button mRightBtn;
    @BindView(R.id.public_toolbar_all)
    Toolbar mToolbar;
    /**
     * The sign button is bound by ButterKnife.bind in onCreate, so initView must run after binding
     * or this field is still null.
     */
    @BindView(R.id.pdf_sign)
    Button mPdfSign;
    /**
     * One loading dialog is shared by both network requests; showProgressBar creates it on first
     * use and recreates it when it is no longer showing.
     */
    public Dialog mProgressBar;
    /**
     * These hold the apply request, the five-second cancel timer and the submit request, so each
     * can be disposed in onDestroy or replaced later.
     */
    private Disposable applySign, disposable, submitDisposable;
    Unbinder mUnbinder;
    private String titleName;
    private InputStream resourceByte;
    private String contractId;
    /**
     * Both keys are filled from a successful applySign response and read again by submitSign, so
     * an upload needs an earlier apply to have succeeded.
     */
    private String pdfKey;
    private String signKey;
    private SignatureModel model;
    private SignatureAPI api;

    /**
     * 拉起pdf页面
     */
    public static void startPdfSiganActivity(Context context, String path, String Url, String contractId) {
        // The file path becomes the intent's data URI; the Url argument travels under the
        // "pdfName" key, and contractId under its own key, for onCreate to read back.
        Uri uri = Uri.fromFile(new File(path));// 传输路径
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("pdfName", Url);
        intent.putExtra("contractId", contractId);
        intent.setClass(context, PdfSignActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        // The title is a fixed string, not the "pdfName" extra.
        mCenterTxt.setText("租房合同");
        mTitleBack.setVisibility(View.GONE);
        mTitleBackClose.setVisibility(View.VISIBLE);
        // The left title area acts as the close button and goes through finishActivity, so the API
        // is released the same way as with the back key.
        mLeftLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click with CrashTrail before running the action.
                CrashTrail.getInstance().onClickEventEnter(v, PdfSignActivity.class);
                finishActivity();
            }
        });

        mPdfSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PdfSignActivity.class);
                applySign();
            }
        });
    }

    /**
     * Sends {"contractId": ...} with the stored user token on an IO thread and handles the reply
     * on the main thread. The loading dialog is dismissed in both the success and error callbacks.
     */
    private void applySign() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        String userToken = UserSPUtil.getString3(mContext, "userToken");
        params.put("contractId", contractId);
        String json = JsonUtil.mapToJsonString(params);
        applySign = model.applySign(json, userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApplySignBean>() {
                    @Override
                    public void accept(ApplySignBean bean) throws Exception {
                        dismissProgressBar();
                        // Only flag "1" counts as success; any other flag shows the server's
                        // message and stops.
                        if ("1".equals(bean.getFlag())) {
                            pdfKey = bean.getData().getKeyword();
                            signKey = bean.getData().getSignKey();
                            // The checks run in order (contractId, pdfKey, signKey, ID card, name)
                            // and the first empty value shows its toast and stops. Signing starts
                            // only when all five are present.
                            if (TextUtils.isEmpty(contractId)) {
                                ToastUtil.makeToast(mContext, "订单id不能为空", Toast.LENGTH_LONG).show();
                            } else if (TextUtils.isEmpty(pdfKey)) {
                                ToastUtil.makeToast(mContext, "pdfKey不能为空", Toast.LENGTH_LONG).show();
                            } else if (TextUtils.isEmpty(signKey)) {
                                ToastUtil.makeToast(mContext, "signKey不能为空！", Toast.LENGTH_LONG).show();
                            } else if (TextUtils.isEmpty(bean.getData().getIdCard())) {
                                ToastUtil.makeToast(mContext, "IdCard不能为空", Toast.LENGTH_LONG).show();
                            } else if (TextUtils.isEmpty(bean.getData().getName())) {
                                ToastUtil.makeToast(mContext, "name不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                // After sign has opened a dialog with a working API, the flag is
                                // true, so later taps reuse the API built from the first response,
                                // including its signer name and ID card.
                                if (isApiComplate) {
                                    sign();
                                } else {
                                    init_api(bean.getData().getSignKey(), bean.getData().getKeyword(), bean.getData().getName(), bean.getData().getIdCard());
                                    sign();
                                }
                            }
                        } else {
                            ToastUtil.makeToast(mContext, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressBar();
                        ToastUtil.makeToast(mContext, NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the drawing dialog for SIGNATURE_ID; the drawn result arrives later through the
     * listener set in init_api. When init_api left api null, this shows a toast and resets the
     * flag, so the next tap tries init_api again. The API's checked exceptions are only printed.
     */
    public void sign() {
        try {
            if (api != null) {
                api.showInputDialog(SIGNATURE_ID);
                isApiComplate = true;
            } else {
                ToastUtil.makeToast(this, "初始化api失败", Toast.LENGTH_SHORT).show();
                isApiComplate = false;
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

    private byte[] bTemplate = null;
    /**
     * Set only by sign(), so it reflects whether the dialog could be opened, not just whether
     * init_api finished.
     */
    private boolean isApiComplate = false;//标记api是否初始化完成

    /**
     * The same id is given to the SignatureObj in init_api and to showInputDialog, and is reported
     * back in the listener callbacks.
     */
    final int SIGNATURE_ID = 20;//数字代号，用于识别唯一签名，得到的签名结果与此数字相关联

    /**
     * 初始化api
     */
    public void init_api(String signKey, String pdfKey, String name, String IdCard) {
        // This is a static setting on the build class, so it applies before and beyond this API
        // instance.
        AnySignBuild.Default_Cert_Signing_Alg = "SM2";  // 设置默认证书签名算法为SM2

        try {
            api = new SignatureAPI(this, null, "999999");//初始化API
            resourceByte = getResources().openRawResource(R.raw.cd);//加载模板文件
            bTemplate = new byte[resourceByte.available()];// 创建template字节数组，长度等于文件长度
            resourceByte.read(bTemplate);// 读取文件的内容放入字节数组
            api.setTemplate(12, bTemplate, signKey, "112233");
        } catch (WrongContextIdException e) {
            // ContextId错误时忽略
        } catch (DataFormErrorException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the raw template stream is closed even when reading or
            // setTemplate fails.
            if (resourceByte != null) {
                try {
                    resourceByte.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // A keyword rule places the signature to the right of the first match of pdfKey's text
            // in the document, not at fixed coordinates.
            SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            signRule.setKWRule(new SignRule.KWRule(pdfKey, SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 10, 1, 1));
            SignatureObj signatureObj = new SignatureObj(SIGNATURE_ID, signRule, "请签名", 0, 2);
            signatureObj.mass_word_height = 30;
            signatureObj.mass_word_width = 30;
            signatureObj.single_width = 150f;
            signatureObj.single_height = 260f;
            signatureObj.nessesary = true;
            signatureObj.penColor = Color.BLACK;
            signatureObj.enableSignatureRecording = true;//绘制签名时记录笔锋
            signatureObj.IsTSS = false;//是否开启时间戳
            signatureObj.TimeTag = new TimeTag(TimeTag.Position.below_sign_img, "yyyy年MM月dd日");
            signatureObj.Signer = new Signer(name, IdCard);
            api.addSignatureObj(signatureObj);
        } catch (Exception e) {
            e.printStackTrace();
            if (api != null) {
                api.finalizeAPI();
            }
            api = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }


        if (api == null) {
            return;
        }
        // Commit happens only after the signature object is added. The result listener is attached
        // right after it.
        api.commit();//提交签名模版
        // 设置签名的回调
        api.setOnSignatureResultListener(new OnSignatureResultListener() {

            @Override
            public void onBufferSaved(boolean success) {
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onDialogDismiss(int signatureID) {
                DolphinsLogger.logJsonTagged("tag", "弹框消失");
            }

            @Override
            public void onDialogCancel(int signatureID) {
                DolphinsLogger.logJsonTagged("tag", "弹框取消");
            }

            @Override
            public void onDataDeleted(int signatureID, boolean success) {
            }

            // The bitmap is not used here; posting the event hands control to onSignComplete on
            // the main thread, which uploads the data the API keeps for upload.
            @Override
            public void onSignatureResult(int signatureID, Bitmap finalImg) {// 获取正确的签名结果
                EventBus.getDefault().post(new SignCompleteEvent(true));
            }

            @Override
            public void onSignTrack(int signatureID, String track) {
            }

        });
    }

    /**
     * 上传签名数据
     */
    private void submitSign() {
        try {
            String signData = "ESIGN_VERSION_1.0|" + android.util.Base64.encodeToString(pdfKey.getBytes(), android.util.Base64.NO_WRAP) +
                    "|" + Base64Util.Base64Encode(signKey) + "|" + Base64Util.Base64Encode((String) api.getUploadDataGram());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("contractId", contractId);
            params.put("signData", signData);
            String json = JsonUtil.mapToJsonString(params);
            showProgressBar();
            submitDisposable = model.submitSign(json, UserSPUtil.getString3(mContext, "userToken"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResourceObserver<AbstractMessage>() {
                        @Override
                        public void onNext(AbstractMessage message) {
                            dismissProgressBar();
                            // Flag "1" shows the message and closes. A null reply or any other
                            // flag shows a message and calls sign() so the user signs again; a
                            // network error in onError does the same.
                            if (message != null && "1".equals(message.getFlag())) {
                                DolphinsLogger.logJsonTagged("tag", "签名成功！");
                                ToastUtil.makeToast(PdfSignActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                                finishActivity();
                            } else if (message == null) {
                                ToastUtil.makeToast(PdfSignActivity.this, "签名失败，请重新签名", Toast.LENGTH_SHORT).show();
                                sign();
                            } else {
                                ToastUtil.makeToast(PdfSignActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                                sign();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressBar();
                            ToastUtil.makeToast(PdfSignActivity.this, NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
                            sign();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finalizes the API if one exists, posts a LoginRefreshEvent with an empty string for other
     * subscribers, asks the viewer controller to close, then clears the shared bitmap cache.
     */
    private void finishActivity() {
        if (api != null) {
            api.finalizeAPI();
        }
        EventBus.getDefault().post(new LoginRefreshEvent(""));
        controller.closeActivity(null);
        BitmapManager.clear("on Low Memory: ");
    }

    @Override
    public int getOffset() {
        // Fixed offset returned to the viewer base class.
        return 200;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket the whole of onCreate.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; Android throws if this order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_viewer);

        //注册事件监听
        EventBus.getDefault().register(this);//事件注册
        ImmersionBar.with(this).init();
        AppUtils.adjustStatusBarLayout(this, findViewById(R.id.fake_status_bar));
        // Binding must follow setContentView so the ids resolve, and it must come before initView,
        // which uses the bound views.
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        // These extras are the ones put by startPdfSiganActivity.
        if (intent != null) {
            titleName = intent.getStringExtra("pdfName");
            contractId = intent.getStringExtra("contractId");
        }
        initView();
        // The viewer's document view is created from the app settings' view type. FrameLayout
        // draws its children in the order added, so the zoom controls and the touch view sit on
        // top of the document.
        view = SettingsManager.getAppSettings().viewType.create(controller);

        FrameLayout layout = (FrameLayout) findViewById(R.id.pdf_framelayout);
        layout.addView(view.getView());
        layout.addView(getZoomControls());
        layout.addView(getTouchView());

        // Called only after the document view and overlays are in the layout.
        controller.afterCreate();
        model = new SignatureModel(RetrofitHelper.getHelper());
        // Forces portrait, unless portrait is already requested.
        if (this.getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Unbinds the views, stops receiving events, dismisses the loader, and disposes the timer
        // and both requests, so no pending callback touches this activity after it is destroyed.
        super.onDestroy();
        mUnbinder.unbind();
        //反注册事件监听
        EventBus.getDefault().unregister(this);
        dismissProgressBar();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        ImmersionBar.with(this).destroy();
        CommonUtil.disposeSafely(applySign);
        CommonUtil.disposeSafely(submitDisposable);
    }

    // 重写返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            // Returning true consumes the back key, so the default back handling does not also run
            // after finishActivity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 接受消息签约的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignComplete(SignCompleteEvent event) {
        DolphinsLogger.logTagged("onEventMainThread", "onEventMainThread收到了消息签约的消息：");
        // Only events with isComplete true start the upload; the signature listener in init_api
        // always posts true.
        if (event.isComplete()) {
            submitSign();
        }
    }

    //加载
    public void showProgressBar() {
        // Shows the loader with no message and not cancelable at first.
        showProgressBar(null, false);
    }

    /**
     * Creates and shows the dialog when there is none. When one exists but is not showing, it is
     * cancelled and recreated with the new settings; a dialog already showing is left as it is.
     * Either way the five-second timer restarts: a second call three seconds after the first
     * disposes the old timer, so the dialog becomes cancelable eight seconds after the first call.
     */
    public void showProgressBar(String message, boolean canCancel) {
        if (mProgressBar == null) {
            mProgressBar = DialogUtil.createLoadingDialog(this, message, canCancel);
            mProgressBar.setCancelable(canCancel);
            mProgressBar.setCanceledOnTouchOutside(canCancel);
            if (!isFinishing()) {
                mProgressBar.show();
            }
        } else if (!mProgressBar.isShowing()) {
            mProgressBar.cancel();
            mProgressBar = null;
            mProgressBar = DialogUtil.createLoadingDialog(this, message, canCancel);
            mProgressBar.setCancelable(canCancel);
            mProgressBar.setCanceledOnTouchOutside(canCancel);
            if (!isFinishing()) {
                mProgressBar.show();
            }
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // 5秒后允许取消加载框
        disposable = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.setCancelable(true);
                    mProgressBar.setCanceledOnTouchOutside(true);
                }
            }
        });
    }

    //取消
    public void dismissProgressBar() {
        // Dismisses only a visible dialog while the activity is not finishing. The object is kept,
        // and the next showProgressBar sees it as not showing and recreates it.
        if (mProgressBar != null && !this.isFinishing() && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }
}
