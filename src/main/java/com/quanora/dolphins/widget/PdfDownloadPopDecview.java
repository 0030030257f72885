/*
 * Overlays a bottom-sheet style popup on the activity's content frame with email, save and cancel
 * actions for an exported file. The popup root is inflated once, added to android.R.id.content by
 * show2 with an enter animation, and removed through a posted runnable after the exit animation
 * ends; the showing and dismissing flags bridge that gap. The caller sets fileType, fileName,
 * fileUrl, exportId and emailText before a click. For "excel" the export is downloaded with
 * exportJoin and saved as an .xls file, then either emailed through a send chooser or announced in
 * a NormalDialog. For "pdf" the email action opens PdfSendEmailActivity, and the save action shows
 * the dialog with fileUrl as the path.
 */
package com.quanora.dolphins.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.ui.signature.PdfSendEmailActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.FileUtils;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.observers.ResourceObserver;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * Click handlers report each click to CrashTrail before doing their work.
 */
@Instrumented
public class PdfDownloadPopDecview implements View.OnClickListener{
    /**
     * The activity's content frame; the popup root is added to it, removed from it, and removal is
     * posted through it.
     */
    public ViewGroup contentContainer;
    protected ViewGroup popupContent;  //popupwindow view
    private ViewGroup popupRoot;
    private Animation enterAnimation;   //popupwindow弹出动画
    private Animation exitAnimation;//popupwindow隐藏动画

    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM);
    private int gravity = Gravity.BOTTOM;
    /**
     * dismissing blocks a second dismiss while the exit animation runs; showing keeps isShowing
     * true until the posted removal runs; removeFromParent clears both together.
     */
    private boolean dismissing;
    private boolean showing;
    private boolean animated = true;
    private Context context;
    private String fileUrl;
    private String fileName;
    /**
     * Created on the first success dialog and reused after that.
     */
    private NormalDialog dialog;
    private String exportId;
    private String emailText;
    /**
     * Compared exactly with "excel" and "pdf" in onClick; any other value makes email and save do
     * no file work.
     */
    private String fileType;//excel or pdf

    /**
     * context must be set before initView, because the animations loaded there use it; the excel
     * paths also cast it to BaseActivity, so they need one.
     */
    public PdfDownloadPopDecview(Activity activity) {
        this.context = activity;
        initView(activity);
    }

    private void initView(Activity activity) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        if (contentContainer == null) {
            contentContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // Inflated with the container only for layout parameters and not attached; show2 attaches
        // it.
        popupRoot = (ViewGroup) inflater.inflate(R.layout.popupwindow_download_pdf, contentContainer, false);
        // Replaces the inflated parameters so the root fills the whole content frame.
        popupRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupContent = (ViewGroup) popupRoot.findViewById(R.id.recl_popup_box);
        // Both animations are loaded once and reused on every show and dismiss.
        enterAnimation = createEnterAnimation();
        exitAnimation = createExitAnimation();

        Button button_email = (Button) popupRoot.findViewById(R.id.btn_email);
        Button button_save = (Button) popupRoot.findViewById(R.id.btn_save);
        Button button_cancel = (Button) popupRoot.findViewById(R.id.btn_cancel);
        button_email.setOnClickListener(this);
        button_save.setOnClickListener(this);
        button_cancel.setOnClickListener(this);

        button_cancel.setOnClickListener(this);
    }

    private void showView(View view) {
        // Being added last to the content frame, the root draws above the activity's own views.
        contentContainer.addView(view);
        if (animated)
            popupContent.startAnimation(enterAnimation);
    }

    private void showDownloadSuccessDialog(final String filePath) {
        if (dialog == null) {
            dialog = new NormalDialog(context);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // On a new dialog the views are bound only once it is shown, so it is shown before the
        // texts and listeners are set; if the activity is finishing, nothing is shown and the
        // setters below have no effect.
        dialog.safeShow();
        dialog.setTitleText("提示");
        // The saved path is appended to the success message.
        dialog.setContentText("下载成功，已保存到" + filePath);
        dialog.setConfirmText("去看看");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PdfDownloadPopDecview.class);
                // Only dismisses; the file stays where it was saved.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PdfDownloadPopDecview.class);
                File file = new File(filePath);
                // Targets the folder that holds the file, not the file itself, e.g.
                // /a/b/report.xls gives /a/b, opened in a picker that accepts any type.
                File parentFlie = new File(file.getParent());
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(Uri.fromFile(parentFlie), "*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                context.startActivity(intent);
            }
        });
    }

    private void sendEmail(String filePath) {
        Intent i = new Intent(Intent.ACTION_SEND);

        i.putExtra(Intent.EXTRA_TEXT, emailText);

        i.putExtra(Intent.EXTRA_SUBJECT, fileName);
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
        i.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        context.startActivity(Intent.createChooser(i, "Choose Email Client"));
    }

    private void downloadAndOpenExcel() {
        // Checked before the progress bar, so a missing folder only shows a toast and the bar
        // never appears.
        if (FileUtils.getActivityDir() == null) {
            ToastUtil.makeToast(context, "请确认手机SD卡是否插好", Toast.LENGTH_SHORT).show();
            return;
        }
        ((BaseActivity) context).showProgressBar();

        ResourceModel exportDataModel = new ResourceModel(RetrofitHelper.getHelper());
        // Downloads the export for exportId; the saving and the dialog follow in onNext.
        exportDataModel.exportJoin(exportId).compose(new SchedulerTransformer()).subscribe(new ResourceObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                saveResponse(responseBody);
            }

            // Hides the progress bar and shows the message NetUtil derives from the error.
            @Override
            public void onError(Throwable e) {
                ((BaseActivity) context).dismissProgressBar();
                ToastUtil.makeToast(context, NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {


            }

            // Names the file "<fileName>--<exportId>.xls", e.g. "report" and "42" give
            // report--42.xls in the activity folder.
            public void saveResponse(ResponseBody responseBody) {
                ((BaseActivity) context).dismissProgressBar();
                File sdFile = new File(FileUtils.getActivityDir(), fileName + "--" + exportId + ".xls");
                // Removes an earlier copy of the same export before the new body is written.
                if (sdFile.exists()) {
                    sdFile.delete();
                }
                sdFile = FileUtils.saveStreamToFile(responseBody.byteStream(), FileUtils.getActivityDir(), fileName + "--" + exportId + ".xls");
                // A file under 10 bytes counts as a failed download: it is deleted and a failure
                // toast is shown; otherwise the success dialog opens.
                if (sdFile.length() < 10) {
                    sdFile.delete();
                    ToastUtil.makeToast(context, "文件下载失败", Toast.LENGTH_SHORT).show();

                } else {
                    showDownloadSuccessDialog(sdFile.getPath());
                }
            }
        });


    }

    /**
     * Same download and save steps as downloadAndOpenExcel, but a good file is handed to sendEmail
     * instead of the dialog.
     */
    private void downloadAndEmailExcel() {
        if (FileUtils.getActivityDir() == null) {
            ToastUtil.makeToast(context, "请确认手机SD卡是否插好", Toast.LENGTH_SHORT).show();
            return;
        }
        ((BaseActivity) context).showProgressBar();

        ResourceModel exportDataModel = new ResourceModel(RetrofitHelper.getHelper());
        exportDataModel.exportJoin(exportId).compose(new SchedulerTransformer()).subscribe(new ResourceObserver<ResponseBody>() {

            @Override
            public void onNext(ResponseBody responseBody) {
                saveResponse(responseBody);
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) context).dismissProgressBar();
                ToastUtil.makeToast(context, NetUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {


            }

            public void saveResponse(ResponseBody responseBody) {
                ((BaseActivity) context).dismissProgressBar();
                File sdFile = new File(FileUtils.getActivityDir(), fileName + "--" + exportId + ".xls");
                if (sdFile.exists()) {
                    sdFile.delete();
                }
                sdFile = FileUtils.saveStreamToFile(responseBody.byteStream(), FileUtils.getActivityDir(), fileName + "--" + exportId + ".xls");
                // The failure toast here speaks of the email rather than the download.
                if (sdFile.length() < 10) {
                    sdFile.delete();
                    ToastUtil.makeToast(context, "邮件发送失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    sendEmail(sdFile.getPath());
                }
            }
        });


    }


    public Animation createEnterAnimation() {
        // The resource is chosen from gravity (BOTTOM here) and whether the popup is entering.
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * The root must be focusable to receive key events; show2 requests focus on it so that the
     * back key reaches the listener.
     */
    public void setKeyListenerEnabled(boolean keyListenerEnabled) {
        final ViewGroup root = popupRoot;
        if (keyListenerEnabled) {
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
            root.setOnKeyListener(keyListener);
        } else {
            root.setFocusable(false);
            root.setFocusableInTouchMode(false);
            root.setOnKeyListener(null);
        }
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acts only on the down half of a back press while the popup is showing and
                // consumes it; every other key passes through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                    dismiss();
                    return true;
                }
            }
            return false;
        }
    };

    public Animation createExitAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTouchListenerEnabled(boolean touchListenerEnabled) {
        // The root is set in the constructor; only rl_popup_view inside it gets the listener.
        if (popupRoot == null)
            return;
        View pv = popupRoot.findViewById(R.id.rl_popup_view);
        if (touchListenerEnabled) {
            pv.setOnTouchListener(touchListener);
        } else {
            pv.setOnTouchListener(null);
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Any press on that view starts a dismiss; returning false still lets the touch reach
            // other handlers.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                dismiss();
            return false;
        }
    };

    public void setExportId(String exportId) {
        this.exportId = exportId;
    }

    public boolean isShowing() {
        // Stays true from show2 until the posted removal runs, including during the exit
        // animation.
        return popupRoot.getParent() != null || showing;
    }

    public void show2() {
        // The isShowing check stops a second addView of the same root.
        if (!isShowing()) {
            showing = true;
            showView(popupRoot);
            popupRoot.requestFocus();
        }
    }

    public void setEmailText(String emailText) {
        this.emailText = emailText;
    }

    public void dismiss() {
        // Ignored while an earlier dismiss is still waiting for its removal.
        if (dismissing)
            return;
        if (animated) {
            // Each dismiss replaces the listener, so removal waits for the animation to end.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeFromParent();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            popupContent.startAnimation(exitAnimation);
        } else {
            removeFromParent();
        }
        // Set once removal has been arranged; removeFromParent resets it when the view is actually
        // gone.
        dismissing = true;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void removeFromParent() {
        // Posted so the view is removed after the current callback returns, and the flags are
        // reset only then.
        contentContainer.post(new Runnable() {
            @Override
            public void run() {
                contentContainer.removeView(popupRoot);
                showing = false;
                dismissing = false;
            }
        });
    }

    public void dismissDialog() {
        // Closes the success dialog, if one was created.
        CommonUtil.dismissDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, PdfDownloadPopDecview.class);
        switch (v.getId()) {
            // Only a non-fast click does any work, and the popup stays open in both cases.
            case R.id.btn_email:
                // the email button leaves the popup open
                if(!CommonUtil.isFastClick())
                if ("excel".equals(fileType)) {
                    downloadAndEmailExcel();
                } else if ("pdf".equals(fileType)) {
                    // PDF email goes to PdfSendEmailActivity with the file URL and name as "url"
                    // and "name" extras.
                    Intent intent = new Intent();
                    intent.setClass(context, PdfSendEmailActivity.class);
                    intent.putExtra("url", fileUrl);
                    intent.putExtra("name", fileName);
                    context.startActivity(intent);
                }

                return;
            case R.id.btn_save:
                // A fast click returns before dismiss, so the popup stays open.
                if(CommonUtil.isFastClick())
                    return;
                if ("excel".equals(fileType)) {
                    downloadAndOpenExcel();
                } else if ("pdf".equals(fileType)) {
                    // For PDF, fileUrl is shown as the saved path; nothing is downloaded here.
                    showDownloadSuccessDialog(fileUrl);
                }
                break;
            // Cancel only falls through to dismiss.
            case R.id.btn_cancel:
                break;
            // Other ids neither act nor dismiss.
            default:
                return;
        }
        // Reached only by save and cancel.
        dismiss();

    }
}
