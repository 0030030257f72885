/*
 * Shows a local contract PDF in the inherited viewer and lets the user answer it with one of two
 * buttons. Both buttons send a JSON body of confirmType and contractId through
 * SignatureModel.confirmPdf. The confirm button sends "01" and, on success, opens PdfSignActivity
 * and closes without a refresh event. The cancel button sends "02" after a confirmation dialog
 * and, on success, closes with a refresh event. Every request is held in mCompositeDisposable and
 * shows the loading dialog, which a timer makes cancelable after five seconds; onDestroy disposes
 * the requests and the timer and closes the dialogs.
 */
package com.quanora.dolphins.ui.signature;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.quanora.dolphins.R;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.SignatureModel;
import com.quanora.dolphins.model.bean.AbstractMessage;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.DialogUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.dolphins.widget.PdfModifyDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceObserver;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.ebookdroid.common.bitmaps.BitmapManager;
import org.ebookdroid.common.settings.SettingsManager;
import org.ebookdroid.ui.viewer.ViewerActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * activity名称 租房合同 修改合同
 */
@Instrumented
public class PdfModifyActivity extends ViewerActivity {
    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.title_back)
    Button mTitleBack;
    @BindView(R.id.title_back_close)
    Button mTitleBackClose;
    @BindView(R.id.left_tv)
    TextView mLeftTv;
    @BindView(R.id.left_layout)
    LinearLayout mLeftLayout;
    @BindView(R.id.center_txt)
    TextView mCenterTxt;
    @BindView(R.id.center_conn)
    ImageView mCenterCon;
    @BindView(R.id.right_tv)
    TextView mRightTv;
    @BindView(R.id.right_btn)
    Button mRightBtn;
    @BindView(R.id.right_layout)
    LinearLayout mRightLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pdf_framelayout)
    FrameLayout mPdfFramelayout;
    private PdfModifyDialog mPdfModifyDialog;
    @BindView(R.id.dialog_cancel)
    Button mDialogCancel;
    @BindView(R.id.dialog_confirm)
    Button mDialogConfirm;
    private String titleName;
    private String pdfUrl;
    private String contractId;
    Unbinder mUnbinder;
    private SignatureModel mSignatureModel;
    /**
     * Holds every confirmPdf subscription so onDestroy can dispose them together; after that,
     * RxJava disposes anything added at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 自定义当前activity开始调用
     *
     * @param context
     */
    public static void startPdfModifyActivity(Context context, String pdfFilePath, String pdfName, String contractId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pdfFilePath)));
        intent.putExtra("pdfName", pdfName);
        intent.putExtra("pdfUrl", pdfFilePath);
        intent.putExtra("contractId", contractId);
        intent.setClass(context, PdfModifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getOffset() {
        // Value read by the inherited viewer; PDFActivity returns a different one.
        return 300;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_layout);
        //状态栏颜色
        ImmersionBar.with(this).init();
        AppUtils.adjustStatusBarLayout(this, findViewById(R.id.fake_status_bar));
        // Binding follows setContentView because the views come from this layout.
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        // Missing extras stay null, and a null contractId is then put into the request body as is.
        if (intent != null) {
            titleName = intent.getStringExtra("pdfName");
            contractId = intent.getStringExtra("contractId");
            pdfUrl = intent.getStringExtra("pdfUrl");
        }
        mSignatureModel = new SignatureModel(RetrofitHelper.getHelper());
        initView();
        // The document view is added first so the zoom controls and touch view stack above it.
        view = SettingsManager.getAppSettings().viewType.create(controller);
        FrameLayout parent = (FrameLayout) findViewById(R.id.pdf_framelayout);
        parent.addView(view.getView());
        parent.addView(getZoomControls());
        parent.addView(getTouchView());
        controller.afterCreate();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        mCenterTxt.setText("租房合同");
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PdfModifyActivity.class);
                finishActivity();
            }
        });

        mDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PdfModifyActivity.class);
                // Created on the first tap and reused. It is made non-cancelable, so it closes
                // only through its cancel button or onDestroy.
                if (mPdfModifyDialog == null) {
                    mPdfModifyDialog = new PdfModifyDialog(PdfModifyActivity.this);
                }
                mPdfModifyDialog.setCanceledOnTouchOutside(false);
                mPdfModifyDialog.setCancelable(false);
                // The dialog is shown first and its texts are set on the dialog that is already
                // showing.
                mPdfModifyDialog.safeShow();
                mPdfModifyDialog.setTitleText("提示");
                mPdfModifyDialog.setContentText("确认需要出租方重新修改合同吗?");
                mPdfModifyDialog.setMessageText("友情提示: 需要修改地方请与出租方协商~");
                // Listeners are set again on each tap and replace those from the previous showing.
                mPdfModifyDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PdfModifyActivity.class);
                        if (mPdfModifyDialog != null && mPdfModifyDialog.isShowing()) {
                            mPdfModifyDialog.dismiss();
                        }
                    }
                });
                mPdfModifyDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PdfModifyActivity.class);
                        // The confirmation dialog is not dismissed here, so it stays open under
                        // the loader while the request runs.
                        showProgressBar();
                        //提交合同确认结果(02)
                        HashMap<String, String> map = new HashMap<>();
                        map.put("confirmType", "02");
                        map.put("contractId", contractId);
                        String mapToJsonString = JsonUtil.mapToJsonString(map);
                        // subscribeWith returns the ResourceObserver, which is a Disposable, so
                        // the cast lets the composite hold it until onDestroy.
                        mCompositeDisposable.add((Disposable) mSignatureModel.confirmPdf(mapToJsonString).compose(new SchedulerTransformer())
                                .subscribeWith(new ResourceObserver<AbstractMessage>() {
                                    @Override
                                    public void onNext(AbstractMessage abstractMessage) {
                                        dismissProgressBar();
                                        // Success means a non-null message whose flag is exactly
                                        // "1". Success closes with a refresh event; any other
                                        // result toasts the server message.
                                        if (abstractMessage != null && "1".equals(abstractMessage.getFlag())) {
                                            finishActivity();
                                        } else {
                                            ToastUtil.makeToast(PdfModifyActivity.this,
                                                    abstractMessage.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // An error hides the loader and toasts the text that
                                        // NetUtil builds from the throwable; the confirmation
                                        // dialog stays open.
                                        dismissProgressBar();
                                        ToastUtil.makeToast(PdfModifyActivity.this,
                                                NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
                                    }

                                    // Completion needs no handling because the result is dealt
                                    // with in onNext.
                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    }
                });
            }
        });
        mDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PdfModifyActivity.class);
                // Confirming shows no dialog and sends "01" straight away.
                showProgressBar();
                //提交合同确认结果(01)
                HashMap<String, String> map = new HashMap<>();
                map.put("confirmType", "01");
                map.put("contractId", contractId);
                String mapToJsonString = JsonUtil.mapToJsonString(map);
                mCompositeDisposable.add((Disposable) mSignatureModel.confirmPdf(mapToJsonString).compose(new SchedulerTransformer())
                        .subscribeWith(new ResourceObserver<AbstractMessage>() {
                            @Override
                            public void onNext(AbstractMessage abstractMessage) {
                                dismissProgressBar();
                                // On success the signing screen starts before this one closes, and
                                // finishNext leaves out the refresh event.
                                if (abstractMessage != null && "1".equals(abstractMessage.getFlag())) {
                                    PdfSignActivity.startPdfSiganActivity(PdfModifyActivity.this,
                                            pdfUrl, titleName, contractId);
                                    //关闭当前界面, 不发送刷新事件
                                    finishNext();
                                } else {
                                    ToastUtil.makeToast(PdfModifyActivity.this,
                                            abstractMessage.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissProgressBar();
                                ToastUtil.makeToast(PdfModifyActivity.this,
                                        NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        });
    }

    /**
     * Exit path for the back key, the left title area and a successful "02" answer: posts a
     * LoginRefreshEvent, closes through the controller, then clears BitmapManager.
     */
    private void finishActivity() {
        //发送刷新事件
        EventBus.getDefault().post(new LoginRefreshEvent(""));
        controller.closeActivity(null);
        BitmapManager.clear("on Low Memory: ");
    }


    /**
     * Same closing and bitmap clearing as finishActivity but without the LoginRefreshEvent; only a
     * successful "01" answer calls it.
     */
    private void finishNext() {
        controller.closeActivity(null);
        BitmapManager.clear("on Low Memory: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound views to null, so the steps below must not use them.
        mUnbinder.unbind();
        // Stops pending confirmPdf results from reaching callbacks of this activity.
        mCompositeDisposable.dispose();
        dismissProgressBar();
        // Stops the five-second timer so it cannot fire after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Closes the modify dialog if it is still showing and drops the reference.
        if (mPdfModifyDialog != null && mPdfModifyDialog.isShowing()) {
            mPdfModifyDialog.dismiss();
            mPdfModifyDialog = null;
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that finishActivity always runs; other keys go to the viewer.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading dialog; it is kept between calls and rebuilt once it is no longer showing.
     */
    public Dialog mProgressBar;
    /**
     * The five-second timer's subscription; only the latest one is kept.
     */
    private Disposable disposable;

    public void showProgressBar() {
        // Defaults: no message and not cancelable at first.
        showProgressBar(null, false);
    }

    /**
     * A dialog that is already showing is left as it is, so a second call keeps the first message.
     * A dialog that exists but is hidden is cancelled and rebuilt with the new arguments. Nothing
     * is shown while the activity is finishing. Any earlier timer is disposed before a new one
     * starts, so the five seconds count from the latest call.
     */
    public void showProgressBar(String message, boolean isCancelable) {
        if (mProgressBar == null) {
            mProgressBar = DialogUtil.createLoadingDialog(this, message, isCancelable);
            mProgressBar.setCancelable(isCancelable);
            mProgressBar.setCanceledOnTouchOutside(isCancelable);
            if (!isFinishing()) {
                mProgressBar.show();
            }
        } else if (!mProgressBar.isShowing()) {
            mProgressBar.cancel();
            mProgressBar = null;
            mProgressBar = DialogUtil.createLoadingDialog(this, message, isCancelable);
            mProgressBar.setCancelable(isCancelable);
            mProgressBar.setCanceledOnTouchOutside(isCancelable);
            if (!isFinishing()) {
                mProgressBar.show();
            }
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // 5秒后允许取消加载框
        disposable = Observable.timer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Only a dialog that is still showing becomes cancelable; a dismissed one is left
                // alone.
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.setCancelable(true);
                    mProgressBar.setCanceledOnTouchOutside(true);
                }
            }
        });
    }

    /**
     * Hides the dialog but keeps mProgressBar, so the next showProgressBar finds it hidden and
     * rebuilds it; nothing happens while the activity is finishing.
     */
    public void dismissProgressBar() {
        if (mProgressBar != null && !this.isFinishing() && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }
}
