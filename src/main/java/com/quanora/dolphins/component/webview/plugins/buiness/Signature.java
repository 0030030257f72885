/*
 * Handles signature-related requests from a web page: opening contract PDFs and routing sign or
 * collect flows. showPdf asks for external-storage write permission and, once it is granted,
 * doNext downloads the contract PDF through SignatureModel, saves it under
 * FileUtils.getAppRootDir() and opens one of three PDF activities chosen by the request's who
 * field. startSign and startColle map a flag to the login screen or to a home-module page. Every
 * entry point returns early when the host activity is gone.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.Manifest;
import android.content.Intent;
import android.widget.Toast;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.SignatureModel;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.ui.signature.PDFActivity;
import com.quanora.dolphins.ui.signature.PdfModifyActivity;
import com.quanora.dolphins.ui.signature.PdfSignActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.FileUtils;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceObserver;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 签章组件
 */
public class Signature extends AbsBasePlugin {

    public Signature(IWebPage webPage) {
        super(webPage);

    }

    @Override
    public String getPluginName() {
        return "Signature";
    }

    /**
     * Same cast as in Picker; the isActivityGone checks run outside the try blocks, so a host
     * activity that is not a BaseActivity throws from the entry point.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) mWebPage.getActivity();
    }

    /**
     * Only a granted permission reaches doNext; a denial shows a toast pointing to the app's
     * permission settings. Exceptions thrown while building and subscribing the permission request
     * are caught and logged.
     */
    public void showPdf(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            new RxPermissions(getActivity())
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                DolphinsLogger.logDefault("文件夹目录：" + aBoolean + "--------");
                                doNext(jsonObject);
                            } else {
                                ToastUtil.makeToast(getActivity(), "在设置—应用—海豚租房—权限中开启权限，以正常使用海豚租房功能", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } catch (Exception e) {
            DolphinsLogger.logJsonDefault("调用组件showPdf异常：" + e.getMessage());
        }


    }

    /**
     * Precondition: an app root directory must exist; without it a toast asks to check the SD card
     * and the method returns before the progress bar is shown, so nothing needs dismissing.
     * Otherwise the progress bar stays up until onNext or onError dismisses it.
     */
    private void doNext(final JSONObject jsonObject) throws Exception {
        if (FileUtils.getAppRootDir() == null) {
            ToastUtil.makeToast(getActivity(), "请确认手机SD卡是否插好", Toast.LENGTH_SHORT).show();
            return;
        }

        getActivity().showProgressBar();
        // Missing fields become empty strings; an empty who opens no activity below.
        final String contractId = jsonObject.optString("contractId");
        final String pdfName = jsonObject.optString("pdfName");
        final String who = jsonObject.optString("who");
        final String type = jsonObject.optString("type");

        SignatureModel model = new SignatureModel(RetrofitHelper.getHelper());
        model.showPdf(contractId)
                .compose(new SchedulerTransformer())
                .subscribeWith(new ResourceObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody value) {
                        getActivity().dismissProgressBar();
                        // Example: pdfName "lease" and contractId "42" give "lease--42.pdf".
                        String fileName = pdfName + "--" + contractId + ".pdf";
                        // new File(name).getName() keeps only the last path segment, so a pdfName
                        // containing a separator, e.g. "a/b", yields "b--42.pdf" and the two
                        // differ; the download is then dropped, so the file is only written
                        // directly inside the app root directory.
                        if (!fileName.equals(new File(fileName).getName())) {
                            ToastUtil.makeToast(getActivity(), "文件打开失败！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = new File(FileUtils.getAppRootDir(), fileName);
                        // An older copy with the same name is removed first so the saved file
                        // holds only this download.
                        if (file.exists()) {
                            file.delete();
                        }
                        File tempFile = FileUtils.saveStreamToFile(value.byteStream(), FileUtils.getAppRootDir(), fileName);
                        //小于1KB的文件视为下载失败
                        if (tempFile.length() < 1024) {
                            // The undersized file is removed so it is not left behind under the
                            // expected name.
                            tempFile.delete();
                            ToastUtil.makeToast(getActivity(), "文件打开失败！", Toast.LENGTH_SHORT).show();
                        } else {

                            // Maps who "1", "2", "3" to 0, 1, 2; any other value keeps -1, so no
                            // case in the next switch matches and the saved file is left without
                            // being opened.
                            int whoInt = -1;
                            switch (who) {
                                case "1":
                                    whoInt = 0;
                                    break;
                                case "2":
                                    whoInt = 1;
                                    break;
                                case "3":
                                    whoInt = 2;
                                    break;
                            }

                            // 0 opens the viewer with the request's type, 1 the modify screen and
                            // 2 the sign screen, the last two with contractId; each receives the
                            // saved file's path and pdfName.
                            switch (whoInt) {
                                case 0:
                                    PDFActivity.startPdfActivity(getActivity(), tempFile.getPath(), pdfName, type);
                                    break;
                                case 1:
                                    PdfModifyActivity.startPdfModifyActivity(getActivity(), tempFile.getPath(), pdfName, contractId);
                                    break;
                                case 2:
                                    PdfSignActivity.startPdfSiganActivity(getActivity(), tempFile.getPath(), pdfName, contractId);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Dismisses the progress bar shown before the request and shows NetUtil's
                        // message for the failure as a long toast.
                        getActivity().dismissProgressBar();
                        ToastUtil.makeToast(getActivity(), NetUtil.getErrorMessage(throwable), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Routes by flag: "9" opens LoginActivity with extra type "sign", "900" and "902" open the
     * home-module name and company check pages with appType=sign, and any other flag does nothing.
     */
    public void startSign(JSONObject jsonObject) {
        if(CommonUtil.isActivityGone(getActivity())){
            return;
        }
        try {
            String flag = jsonObject.optString("flag");
            String msg = jsonObject.optString("msg");
            switch (flag) {
                case "9":
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("type", "sign");
                    getActivity().startActivity(intent);
                    break;
                case "900":
                    // 姓名校验
                    CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=sign");
                    break;
                case "902":
                    // 公司校验
                    CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/companyCheck?appType=sign");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only flag "9" is handled, opening LoginActivity with extra type "colle"; other flags are
     * ignored.
     */
    public void startColle(JSONObject jsonObject) {
        if(CommonUtil.isActivityGone(getActivity())){
            return;
        }
        try {
            String flag = jsonObject.optString("flag");
            String msg = jsonObject.optString("msg");
            switch (flag) {
                case "9":
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("type", "colle");
                    getActivity().startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
