/*
 * Downloads and installs an updated web resource package for one module. Callers configure the
 * shared singleton with setContext first, because it calls release and wipes earlier settings.
 * They then call setJsonUrl, setCallback, setModel and optionally setNeedLoaddingFlag, then build,
 * and finally execte. execte runs one RxJava chain: it fetches the version JSON, picks a full or
 * incremental zip, downloads it to the cache, verifies its RSA-protected MD5, unzips it into the
 * module's web root and records the new version in the database. Each step appends status codes to
 * callbackList, and only the last one reaches the callback.
 */
package com.quanora.dolphins.component.update;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.JsonObject;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.DialogUtil;
import com.quanora.dolphins.utils.FileUtils;
import com.quanora.dolphins.utils.secret.Md5Util;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.utils.DecompressZip;
import com.quanora.framework.pahybrid.utils.SecurityUtils;
import com.quanora.framework.pahybrid.utils.UrlUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ResourceUpdateManager {
    private static final String TAG = ResourceUpdateManager.class.getSimpleName();
    /**
     * Lazily created in getInstance; every setter mutates this one shared instance, so only one
     * module's update can be configured at a time.
     */
    private static ResourceUpdateManager mInstance;
    private BaseActivity mActivity;
    /**
     * Version JSON address built by setJsonUrl; release empties it and build rejects an empty
     * value.
     */
    private String mUrl = "";
    /**
     * Local file name for the downloaded zip, chosen by parseVersionFile and read through
     * getDownloadFileName when the download is saved.
     */
    private String zipName = "";
    private String mModuleName = "";
    /**
     * Target version taken from the JSON's lastVersion; written to the module's database record
     * after a successful unzip.
     */
    private String mlastVersion = "";
    private ResourceModel resourceModel;
    /**
     * Set by setCallback and cleared by release; notifyCall hands it the last queued code when a
     * run ends.
     */
    private ResourceUpdateCallback mCallback;
    private CompositeDisposable mCompositeDispos;
    /**
     * Timer that makes the loading dialog cancelable; tracked apart from mCompositeDispos so each
     * showProgressBar call can restart it.
     */
    private Disposable disposable;

    // 消除重复callback ，以最新一次值为准
    private List<Integer> callbackList;
    // 当前更新模块信息
    private JSONObject currUpdateInfo;
    // 是否需要提示正在资源更新
    private boolean mFlag = false;
    // 正在资源loading
    public Dialog mProgressBar;

    /**
     * Double-checked locking: the inner null test stops two threads that both passed the outer
     * test from creating two instances.
     */
    public static ResourceUpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (ResourceUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new ResourceUpdateManager();
                }
            }
        }
        return mInstance;
    }

    private ResourceUpdateManager(){}

    /**
     * Creates the container on demand because unDisposable nulls it after clearing, so a run after
     * release is still tracked and can be cancelled.
     */
    private void addDisposable(Disposable disposable) {
        if (mCompositeDispos == null) {
            mCompositeDispos = new CompositeDisposable();
        }
        mCompositeDispos.add(disposable);
    }

    // ---请求顺序必须按照检查更新，下载，校验---
    private void checkUpdateFile() {
        // 1.检查更新
        String jsonUrl = UrlUtils.addTimestamp(mUrl, 60);
        DolphinsLogger.logTagged(TAG, "resourceUpdate: jsonUrl " + jsonUrl);
        // Threading: the loading dialog step and the final handlers run on the main thread, while
        // the download, file save, MD5 check and unzip run on the IO scheduler. A filter that
        // returns false ends the chain through onComplete, where the reason that filter already
        // queued is reported.
        addDisposable(resourceModel.confirmCheckUpdate(jsonUrl)
                .filter(new Predicate<JsonObject>() {
                    @Override
                    public boolean test(JsonObject jsonObject) throws Exception {
                        // Also sets currUpdateInfo, zipName and mlastVersion, which every later
                        // step reads; a false result skips the download entirely.
                        return parseVersionFile(jsonObject);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        // Shown only after a needed update is confirmed, and only when
                        // setNeedLoaddingFlag(true) was called.
                        showMessageLoadding("资源更新中...");
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonObject, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(JsonObject jsonObject) throws Exception {
                        return downloadUpdateZip();
                    }
                })
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // Saved into getDownloadPath under the name chosen by parseVersionFile.
                        return FileUtils.saveStreamToFile(responseBody.byteStream(), getDownloadPath(), getDownloadFileName());
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        // The md5 field holds an RSA-encrypted digest; checkMd5 decrypts it before
                        // comparing it with the file.
                        String md5 = currUpdateInfo.optString("md5");
                        return checkMd5(file, md5);
                    }
                })
                .doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Runs on the IO thread and queues either RESOURCE_UPDATE_SUCCESS or
                        // RESOURCE_UPDATE_FAIL, which the completion handler then reports.
                        deCompressZip(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    // Nothing to do per item; outcomes are queued in callbackList and reported on
                    // completion or error.
                    @Override
                    public void accept(File file) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unhandled exceptions, such as a network failure, a missing package
                        // entry or a non-numeric version, land here and report a failed update.
                        callbackList.add(ResourceUpdateCallback.RESOURCE_UPDATE_FAIL);
                        notifyCall();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Reached both after a finished install and when a filter dropped the
                        // item, so the last queued code decides what the callback sees.
                        notifyCall();
                    }
                })
        );
    }
    // 解析当前模块更新信息
    private boolean parseVersionFile(JsonObject jsonObject) {
        // Versions are compared as longs. With no local module record the full package under key
        // 0000 is used. A local version that is a key in data selects that incremental entry, and
        // any other local version falls back to 0000. In those two cases the download happens only
        // when lastVersion is greater. Example: local 1002, lastVersion 1005 and keys 0000 and
        // 1002 give the 1002 entry and a zip named 1005-<millis>.zip; local 1005 gives
        // RESOURCE_NO_NEED_UPDATE.
        boolean result = false;
        if(jsonObject == null){
            return false;
        }
        DolphinsLogger.logTagged(TAG,"资源升级json-->"+jsonObject.toString());

        String json = jsonObject.toString();
        try {
            JSONObject res = JSONObjectInstrumentation.init(json);
            // Any flag other than the string 1, including a missing flag, is treated as a failed
            // JSON download.
            if (!"1".equals(res.optString("flag"))) {
                callbackList.add(ResourceUpdateCallback.DOWNLOAD_JSON_FILE_FAIL);
            } else {
                String lastVersion = res.optString("lastVersion");
                mlastVersion = lastVersion;
                String version;
                // getString throws JSONException when data is absent; that is caught below and
                // queued as RESOURCE_UPDATE_FAIL.
                String data = res.getString("data");
                JSONObject data2Json = JSONObjectInstrumentation.init(data);
                Iterator<String> iterator = data2Json.keys();
                Map<String, JSONObject> dataMap = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optJSONObject yields null for entries that are not JSON objects, and such
                    // nulls are stored in the map as they are.
                    JSONObject value = data2Json.optJSONObject(key);
                    DolphinsLogger.logErrorTagged(TAG, "updateJsonInfo=" + value);
                    dataMap.put(key, value);
                }
                // The installed version is looked up in the local database by module name, the
                // same value setJsonUrl stored.
                ModuleInfo moduleInfo =
                        FinanceDBController.getInstance().getModuleDao().getModule(
                                mModuleName);
                if (moduleInfo == null) {
                    // 本地找不到对应的资源zip包，直接取version为0000的全量zip更新包
                    DolphinsLogger.logErrorTagged(TAG, "找不到本地资源zip包，进行全量包下载");
                    currUpdateInfo = dataMap.get("0000");
                    result = true;
                    // The 0000- prefix is used only for full-package downloads; the millisecond
                    // timestamp keeps each download's file name distinct.
                    setZipName("0000-" + lastVersion + "-" + System.currentTimeMillis() + ".zip");
                } else {
                    version = moduleInfo.getVersion();
                    if (dataMap.containsKey(version)) {
                        currUpdateInfo = dataMap.get(version);
                        // currUpdateInfo is set even when no update follows, but the false result
                        // stops the chain before it is used.
                        if (Long.parseLong(lastVersion) > Long.parseLong(version)) {
                            setZipName(lastVersion + "-" + System.currentTimeMillis() + ".zip");
                            result = true;
                        } else {
                            result = noNeedUpdate();
                        }
                    } else {
                        // 如果当前版本不一致，则下载0000的更新包，zip包会有md5值的校验
                        if (Long.parseLong(lastVersion) > Long.parseLong(version)) {
                            currUpdateInfo = dataMap.get("0000");
                            setZipName("0000-" + lastVersion + "-" + System.currentTimeMillis()
                                    + ".zip");
                            result = true;
                        } else {
                            result = noNeedUpdate();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            DolphinsLogger.logTagged(TAG,"资源增量更新json解析失败");
            callbackList.add(ResourceUpdateCallback.RESOURCE_UPDATE_FAIL);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Queues the no-update code and returns false so the filter drops the item without raising an
     * error.
     */
    private boolean noNeedUpdate() {
        callbackList.add(ResourceUpdateCallback.RESOURCE_NO_NEED_UPDATE);
        DolphinsLogger.logTagged(TAG,"当前资源版本不需要增量升级");
        return false;
    }

    // 2.下载zip包
    public Observable<ResponseBody> downloadApp(String mCurrAPkUrl) {
        // Downloads from a caller-given URL instead of the JSON's updateUrl; it still needs
        // parseVersionFile to have set currUpdateInfo first.
        if (currUpdateInfo == null) {
            return null;
        }
        return resourceModel.confirmDownloadFile(mCurrAPkUrl);
    }

    private void setZipName(String mZipName) {
        this.zipName = mZipName;
    }

    public Observable<ResponseBody> downloadUpdateZip() {
        // A null returned here inside the checkUpdateFile flatMap makes RxJava raise an error, so
        // the run ends as RESOURCE_UPDATE_FAIL.
        if (currUpdateInfo == null) {
            return null;
        }
        String mCurrAPkUrl = currUpdateInfo.optString("updateUrl");
        return resourceModel.confirmDownloadFile(mCurrAPkUrl);
    }

    // 3.检查md5
    private boolean checkMd5(File targetFile, String md5) {
        boolean result = false;
        String md5RSA = null;
        try {
            // A decryption failure is queued as CHECK_MD5_FAIL instead of being thrown, so the
            // filter simply drops the file.
            md5RSA = SecurityUtils.RSADecodeSection(md5);
        } catch (Exception e1) {
            DolphinsLogger.logErrorTagged(TAG, "RSA解密md5失败");
            e1.printStackTrace();
            callbackList.add(ResourceUpdateCallback.CHECK_MD5_FAIL);
            return result;
        }
        boolean md5Result = Md5Util.verifyMd5(targetFile, md5RSA);
        if (md5Result) {
            DolphinsLogger.logTagged(TAG,"资源md5校验成功，开始解压");
            result = true;
        } else {
            // A mismatching download is removed so it does not stay in the cache directory.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            DolphinsLogger.logErrorTagged(TAG, "资源包md5校验失败");
            callbackList.add(ResourceUpdateCallback.CHECK_MD5_FAIL);
        }
        return result;
    }

    // 4.解压 并更新数据库(成功回调5，失败回调6)
    public void deCompressZip(File zipFile) {
        // A null file queues nothing, leaving any earlier code to be reported.
        if (zipFile != null) {
            // Extracts into the module's web root from getTargetPath; DecompressZip reports
            // success as the string 0.
            DecompressZip decompressZip = new DecompressZip(zipFile.getAbsolutePath(), getTargetPath());
            String result = decompressZip.unzip();
            if ("0".equals(result)) {
                DolphinsLogger.logTagged(TAG,"成功解压Module到" + getTargetPath());

                // The zip is deleted after either outcome once extraction has been attempted.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                // 更新数据库和内存信息
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setMid(mModuleName);
                moduleInfo.setVersion(mlastVersion);
                FinanceDBController.getInstance().getModuleDao().updateModule(moduleInfo);
                PAHappy.getInstance().initCurrentModuleConfig(mModuleName);
                callbackList.add(ResourceUpdateCallback.RESOURCE_UPDATE_SUCCESS);
            } else {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                DolphinsLogger.logTagged(TAG,"解压资源zip失败");
                callbackList.add(ResourceUpdateCallback.RESOURCE_UPDATE_FAIL);
            }
        }
    }

    /**
     * Requires build to have run first, since the chain writes to callbackList, which build
     * creates and release nulls.
     */
    public void execte() {
        checkUpdateFile();
    }

    private String getTargetPath() {
        // Example: module fund resolves to <filesDir>/cache_dir/webroot/fund.
        return mActivity.getFilesDir() + File.separator + "cache_dir" + File.separator + "webroot" + File.separator + mModuleName;
    }

    public String getDownloadFileName() {
        return zipName;
    }

    public String getDownloadPath() {
        File directory = mActivity.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable; the internal
        // cache directory is used then.
        if (directory != null) {
            return directory.getAbsolutePath();
        }
        return mActivity.getCacheDir().getAbsolutePath();
    }

    public ResourceUpdateManager setJsonUrl(String url) {
        // The argument is the module name, not a URL. An empty value is ignored and leaves the
        // previous mUrl. Example: fund with version code 120 gives
        // <url_module_json_info_base>120/fund.json.
        if (!TextUtils.isEmpty(url)) {
            mModuleName = url;
            mUrl = PAConfig.getConfig("url_module_json_info_base") + AppUtils.getVersionCode() + "/" + mModuleName + ".json";
        }
        return this;
    }

    public ResourceUpdateManager setContext(BaseActivity activity) {
        // Resets the callback, module, URL, flag, callbackList and dialog, so setContext must come
        // before the other setters.
        release();
        synchronized (ResourceUpdateManager.class) {
            this.mActivity = activity;
            return this;
        }
    }

    public ResourceUpdateManager setCallback(ResourceUpdateCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public ResourceUpdateManager setModel(ResourceModel resourceModel) {
        this.resourceModel = resourceModel;
        return this;
    }

    public ResourceUpdateManager setNeedLoaddingFlag(boolean flag) {
        this.mFlag = flag;
        return this;
    }

    public ResourceUpdateManager build() {
        if (mActivity == null) {
            throw new IllegalStateException("context required.");
        }
        if (mCallback == null) {
            throw new IllegalStateException("need to set callback.");
        }
        if (mUrl == null || "".equals(mUrl)) {
            throw new IllegalStateException("jsonUrl can not be null");
        }
        // A fresh list per build, so codes from an earlier run are not reported again.
        callbackList = new ArrayList<Integer>();
        return this;
    }

    /**
     * Disposing the subscriptions first keeps in-flight steps from delivering to the callback and
     * activity cleared next; resourceModel, zipName, mlastVersion and currUpdateInfo are kept.
     */
    public void release() {
        unDisposable();
        mUrl = "";
        mModuleName = "";
        mCallback = null;
        mActivity = null;
        mFlag = false;
        clearLists();
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    private void dismisProgressBar() {
        // Checked before touching the dialog so that a chain ending after the activity is gone
        // leaves it alone.
        if (!CommonUtil.isActivityGone(mActivity)) {
            dismissProgressBar();
        }
    }
    public void dismissProgressBar() {
        if (mProgressBar != null && !mActivity.isFinishing()){
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
        }

    }
    private void clearLists() {
        if (callbackList != null) {
            callbackList.clear();
            callbackList = null;
        }
    }

    private void notifyCall() {
        dismisProgressBar();
        // Only the newest code is delivered and earlier ones stay in the list; for example,
        // RESOURCE_NO_NEED_UPDATE queued alone is delivered as 2.
        if (callbackList.size() > 0) {
            mCallback.updateState(callbackList.get(callbackList.size() - 1));
        }
    }

    public void showProgressBar() {
        showProgressBar(null, false);
    }

    public void showProgressBar(String message, boolean cancelable) {
        // A hidden existing dialog is cancelled and rebuilt with the new message instead of being
        // reshown; a visible one is left as it is, keeping its old message.
        if (mProgressBar == null) {
            mProgressBar = DialogUtil.createLoadingDialog(mActivity, message, cancelable);
            mProgressBar.setCancelable(cancelable);// 是否可以用“返回键”取消
            mProgressBar.setCanceledOnTouchOutside(cancelable);// 是否可以用“触摸屏幕”取消
            if (!mActivity.isFinishing()) {
                mProgressBar.show();// 显示
            }
        } else if (!mProgressBar.isShowing()) {
            // mProgressBar不为null但未显示时重新实例化
            mProgressBar.cancel();// 清除资源
            mProgressBar = null;
            mProgressBar = DialogUtil.createLoadingDialog(mActivity, message, cancelable);
            mProgressBar.setCancelable(cancelable);// 是否可以用“返回键”取消
            mProgressBar.setCanceledOnTouchOutside(cancelable);// 是否可以用“触摸屏幕”取消
            if (!mActivity.isFinishing()) {
                mProgressBar.show();// 显示
            }
        }
        // Cancels a pending timer from an earlier call so only one five-second countdown is
        // active.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // 5秒后允许取消加载框
        disposable = Observable.timer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.setCancelable(true);// 可以用“返回键”取消
                    mProgressBar.setCanceledOnTouchOutside(true);// 可以用“触摸屏幕”取消
                }
            }
        });
    }
    private void showMessageLoadding(final String message) {
        // No dialog unless setNeedLoaddingFlag(true) was called and a context is set.
        if (mActivity == null || !mFlag) {
            return;
        }
        // Dialogs must be shown on the main thread; from any other thread the call is posted with
        // runOnUiThread.
        if (Looper.myLooper() == mActivity.getMainLooper()) {
            showProgressBar(message, false);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    showProgressBar(message, false);
                }
            });
        }
    }

    private void unDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (mCompositeDispos != null && !mCompositeDispos.isDisposed()) {
            // The composite is dropped after clearing, and addDisposable creates a new one for the
            // next run.
            mCompositeDispos.clear();
            mCompositeDispos = null;
        }
    }
}
