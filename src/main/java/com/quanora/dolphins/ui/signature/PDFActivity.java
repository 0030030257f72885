/*
 * Shows a local PDF file in the inherited viewer under a custom title bar, and can offer a
 * download popup for the same file. startPdfActivity puts the file path into the intent as its
 * data URI and also as the "url" extra, along with a display name and a type flag. onCreate reads
 * those extras back before it builds the viewer. The viewer's view, zoom controls and touch layer
 * go into pdf_framelayout only after ButterKnife binding and initView have run. Leaving by the
 * left title area or by the back key goes through finishActivity, which posts a refresh event
 * before the controller closes the activity.
 */
package com.quanora.dolphins.ui.signature;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.quanora.dolphins.R;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.widget.PdfDownloadPopDecview;

import java.io.File;

import org.ebookdroid.common.bitmaps.BitmapManager;
import org.ebookdroid.common.settings.SettingsManager;
import org.ebookdroid.ui.viewer.ViewerActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * activity名称 租房合同
 */
@Instrumented
public class PDFActivity extends ViewerActivity {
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
    private PdfDownloadPopDecview mDownloadPopDecview;
    @BindView(R.id.pdf_down)
    ImageView mPdfDown;
    private String url;
    private String titleName;
    @BindView(R.id.location_seport)
    View mLocationSeport;
    Unbinder mUnbinder;

    /**
     * 自定义当前activity开始调用
     *
     * @param context
     */

    public static void startPdfActivity(Context context, String pdfFilePath, String pdfName, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pdfFilePath)));
        intent.putExtra("pdfName", pdfName);
        intent.putExtra("url", pdfFilePath);
        intent.putExtra("type", type);
        // setClass makes the ACTION_VIEW intent explicit, so it always opens this activity.
        intent.setClass(context, PDFActivity.class);
        context.startActivity(intent);
    }

    /**
     * Value read by the inherited viewer; PdfModifyActivity returns a different one.
     */
    @Override
    public int getOffset() {
        return 20;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls bracket all of creation.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pdf_layout);
        ImmersionBar.with(this).init();
        AppUtils.adjustStatusBarLayout(this, findViewById(R.id.fake_status_bar));
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; mUnbinder is released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        // Missing extras leave titleName and url null, and the popup then receives null.
        if (intent != null) {
            titleName = intent.getStringExtra("pdfName");
            url = intent.getStringExtra("url");
        }
        initView();
        // view and controller are inherited fields. The document view is added first so that the
        // zoom controls and touch view, added after it, sit above it in the FrameLayout.
        view = SettingsManager.getAppSettings().viewType.create(controller);
        FrameLayout parent = (FrameLayout) findViewById(R.id.pdf_framelayout);
        parent.addView(view.getView());
        parent.addView(getZoomControls());
        parent.addView(getTouchView());
        // afterCreate runs only once every child is attached.
        controller.afterCreate();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        // The title text is fixed and does not use titleName, which serves only as the download
        // file name.
        mCenterTxt.setText("租房合同");
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click for the crash trail before acting on it.
                CrashTrail.getInstance().onClickEventEnter(v, PDFActivity.class);
                finishActivity();
            }
        });
        //type为Y时右上角显示下载按钮
        String type = getIntent().getStringExtra("type");
        // Only the exact string "Y" swaps the right-hand text and button for the download icon;
        // null or any other value leaves the layout as inflated.
        if ("Y".equals(type)) {
            //显示下载按钮
            mRightTv.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
            mPdfDown.setVisibility(View.VISIBLE);
        }
        // This listener is set whatever the type, so a tap on the right area opens the popup even
        // when the download icon is hidden.
        mRightLayout.setOnClickListener(new View.OnClickListener() {//下载弹框
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PDFActivity.class);
                // The popup is created once and then reused; key and touch handling are turned off
                // only when it is created.
                if (mDownloadPopDecview == null) {
                    mDownloadPopDecview = new PdfDownloadPopDecview(PDFActivity.this);
                    mDownloadPopDecview.setKeyListenerEnabled(false);
                    mDownloadPopDecview.setTouchListenerEnabled(false);
                }

                // Type, url and name are set again before every show.
                mDownloadPopDecview.setFileType("pdf");
                mDownloadPopDecview.setFileUrl(url);
                mDownloadPopDecview.setFileName(titleName);
                mDownloadPopDecview.show2();
            }
        });
    }

    /**
     * Shared exit path for the back key and the left title area. It posts a LoginRefreshEvent with
     * an empty string, asks the controller to close the activity, then clears BitmapManager.
     */
    private void finishActivity() {
        //发送刷新事件
        EventBus.getDefault().post(new LoginRefreshEvent(""));
        controller.closeActivity(null);
        BitmapManager.clear("on Low Memory: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets every bound view field to null, so no code after this line may use them.
        mUnbinder.unbind();
        //dialog消失
        if (mDownloadPopDecview != null) {
            // Closes the popup dialog if it was ever created.
            mDownloadPopDecview.dismissDialog();
        }
        ImmersionBar.with(this).destroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so finishActivity's event and clean-up run instead
        // of the default handling; other keys go to the viewer.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
