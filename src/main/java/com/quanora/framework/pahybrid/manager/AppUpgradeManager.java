/*
 * Runs the HTTP side of app upgrades as a lazily created singleton that acts as the listener for
 * both of its requests. checkAppUpgrade sends a GET to the configured check URL tagged 0;
 * onHttpFinish parses the response into updateEntity, compares versions and reports a flag to the
 * stored AppUpgradeListener. downloadApp, tagged 1, fetches updateEntity's URL into external
 * storage, and onHttpBegin, onProgress and onHttpFinish forward its events to the stored
 * AppDownloadListener. The integer tag set with setData is how every callback tells the two
 * requests apart. Only one listener of each kind is held, so a new call replaces the previous one.
 */
package com.quanora.framework.pahybrid.manager;

import android.os.Environment;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadRequest;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.http.util.ApplicationUtil;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.AppUpdateEntity;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.listener.AppDownloadListener;
import com.quanora.framework.pahybrid.listener.AppUpgradeListener;
import com.quanora.framework.pahybrid.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载manager
 *
 */
@Instrumented
public class AppUpgradeManager implements HttpProgressListener,
        HttpSimpleListener {

    private static final String TAG = AppUpgradeManager.class.getSimpleName();
    /**
     * Single shared instance, built on the first getInstance() call.
     */
    private static AppUpgradeManager mAppUpgradeManager;
    private AppUpgradeListener mAppUpgradeListener;
    private AppDownloadListener mAppDownloadListener;
    /**
     * Tags stored in each request's data and cast back to Integer in every callback to choose a
     * branch.
     */
    private static final int REQUEST_TYPE_APP_CHECK_UPGRADE = 0;
    private static final int REQUEST_TYPE_APP_DOWNLOAD = 1;

    /**
     * Set when a check response is parsed; downloadApp and later check results read it.
     */
    private AppUpdateEntity updateEntity;

    /**
     * True when the installed version is below the server's; only flags 1 and 2 consult it.
     */
    private boolean needUpdate;

    private AppUpgradeManager() {
    }

    /**
     * 将modules的key value解析到map中去缓存
     *
     * @param result
     */
    private void cacheModulesVersionInfo(AppGlobal mAppGlobal, HttpActionResponse result) {
        // Stays null if data or modules is missing, which leaves the map empty instead of failing.
        JSONArray responseModules = null;
        try {
            JSONObject data = ((JSONObject) result.getResponseData())
                    .getJSONObject("data");
            responseModules = data.getJSONArray("modules");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, ModuleInfo> cache = new HashMap<String, ModuleInfo>();// 缓存版本
        ModuleInfo moduleInfo;
        if (responseModules != null) {
            // An entry missing its name or version is skipped, and a repeated name replaces the
            // earlier entry in the map.
            for (int i = 0; i < responseModules.length(); i++) {
                try {
                    moduleInfo = new ModuleInfo();
                    moduleInfo.setMid(responseModules.getJSONObject(i)
                            .getString("name"));
                    moduleInfo.setVersion(responseModules.getJSONObject(i)
                            .getString("version"));
                    cache.put(moduleInfo.getMid(), moduleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Called even when the map is empty, so a failed parse still passes an empty map to the
        // cache.
        mAppGlobal.cacheServerModulesVersion(cache);// 缓存包版本信息
    }

    /**
     * 比较应用版本号
     *
     * @param localVersion
     * @param serverVersion
     */
    private boolean compareVersion(String localVersion, String serverVersion) {

        // Dots are removed and the rest is read as one integer, so "2.1.0" becomes 210 and "2.2.0"
        // becomes 220, giving true. Equal versions give false, and a non-numeric part throws
        // NumberFormatException.
        int localInt = Integer.parseInt(localVersion.replace(".", ""));
        int serverInt = Integer.parseInt(serverVersion.replace(".", ""));

        if (localInt < serverInt) {
            return true;
        } else {
            return false;
        }
    }

    public static AppUpgradeManager getInstance() {
        // Double-checked: the unsynchronized test skips the lock once the instance is built, and
        // the inner test stops two threads from each creating one.
        if (mAppUpgradeManager == null) {
            synchronized (AppUpgradeManager.class) {
                if (mAppUpgradeManager == null) {
                    mAppUpgradeManager = new AppUpgradeManager();
                }
            }
        }
        return mAppUpgradeManager;
    }

    /**
     * 获取本地版本信息json
     *
     * @return
     */
    private String getLocalModulesVersionJsonString() {
        String result;
        ArrayList<ModuleInfo> modulesInfo = FinanceDBController.getInstance()
                .getModuleDao().queryModule();
        JSONObject modules = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // The array is attached before it is filled, so modules holds every entry added below,
            // and an empty list still gives {"modules":[]}.
            modules.put("modules", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (modulesInfo != null && modulesInfo.size() != 0) {
            // Each module adds two array items, {"name": mid} and then {"version": version}, so n
            // modules yield 2n items.
            for (int i = 0; i < modulesInfo.size(); i++) {
                try {
                    JSONObject name = new JSONObject();
                    name.put("name", modulesInfo.get(i).getMid());

                    JSONObject version = new JSONObject();
                    version.put("version", modulesInfo.get(i).getVersion());

                    array.put(name);
                    array.put(version);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (modules instanceof JSONObject) {
            result = JSONObjectInstrumentation.toString(modules);
        } else {
            result = modules.toString();
        }
        return result;
    }

    /**
     * 检查更新
     */
    public void checkAppUpgrade(AppUpgradeListener listener) {
        mAppUpgradeListener = listener;
        AppGlobal.getInstance();
        // The URL comes from the config key url_apk_check_upgrade, and both timeouts are 20 s.
        String url = PAConfig.getConfig("url_apk_check_upgrade");

        HttpActionRequest request = new HttpActionRequest(url,
                "get");
        request.setConnectTimeOut(20 * 1000L);
        request.setReadTimeOut(20 * 1000L);
        // Tag 0 routes the response to the check branch of onHttpFinish.
        request.setData(REQUEST_TYPE_APP_CHECK_UPGRADE);
        request.setHttpListener(this);
        HttpConnector.sendHttpRequest(request);
    }

    /**
     * 下载apk包
     *
     * @param listener
     */
    public void downloadApp(AppDownloadListener listener) {
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        mAppDownloadListener = listener;
        // The file goes to <external storage>/download/<app_name>.apk, and an old copy is deleted
        // first so the finished path refers to this download.
        String savePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "download";
        String fileName = PAConfig.getConfig("app_name") + ".apk";
        File saveFile = new File(savePath + File.separator + fileName);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        // Requires a prior check that built updateEntity, since its update URL is read here.
        HttpDownloadRequest downloadRequest = new HttpDownloadRequest(
                mAppGlobal.getApplicationContext(),
                updateEntity.getUpdateUrl(), savePath);
        PALog.i(TAG, updateEntity.getUpdateUrl());
        downloadRequest.setHttpListener(this);
        downloadRequest.setSaveFileName(PAConfig.getConfig("app_name") + ".apk");
        downloadRequest.setData(REQUEST_TYPE_APP_DOWNLOAD);
        downloadRequest.setConnectTimeOut(20*1000L);
        downloadRequest.setReadTimeOut(20*1000L);
        HttpConnector.sendHttpRequest(downloadRequest);
    }

    @Override
    public void onHttpBegin(HttpRequest request) {
        // Only downloads report a start; the check branch does nothing.
        switch ((Integer) request.getData()) {
            case REQUEST_TYPE_APP_CHECK_UPGRADE:// 检查升级
                break;
            case REQUEST_TYPE_APP_DOWNLOAD: {
                mAppDownloadListener.onDownloadStart();
                break;
            }
        }
    }

    @Override
    public void onHttpFinish(HttpResponse result) {
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        switch ((Integer) result.getHttpRequest().getData()) {
            case REQUEST_TYPE_APP_CHECK_UPGRADE:// 检查升级
                int updateFlag;
                HttpActionResponse actionResponse = (HttpActionResponse) result;
                // State code 0 is the only success; any other code becomes flag -1.
                if (actionResponse.getStateCode() == 0) {
                    JSONObject responseBody = null;//the json of body
                    String appName = null;//应用名称
                    String lastAppVersion = null;//应用最新版本
                    String updateMsg = null;//升级说明
                    String appSize = null;//应用包大小
                    String updateUrl = null;//最新包下载URL
                    try {
                        JSONObject response = (JSONObject) actionResponse
                                .getResponseData();
                        responseBody = response.getJSONObject("responseBody");
                        String env = response.getString("env");
                        // With a prd config, a response whose env is not PRODUCTION is reported as
                        // -1 and handling stops here; env "UAT" with CONFIG_TAG "prd" yields
                        // onCheckFinish(-1, null).
                        if (PAConfig.getConfig("CONFIG_TAG").equalsIgnoreCase("prd")) {
                            if (!env.equalsIgnoreCase("PRODUCTION")) {
                                mAppUpgradeListener.onCheckFinish(-1, null);
                                return;
                            }
                        }
                        // Holds a no-error value until the parse below replaces it with the
                        // server's updateFlag.
                        updateFlag = 0; //给一个无异常的值
                    } catch (Exception e) {
                        e.printStackTrace();
                        PALog.w(TAG, "json解析找不到data");
                        mAppUpgradeListener.onCheckFinish(-1, null);
                        return;
                    }
                    try {
                        appName = JsonUtils.getString(responseBody, "appName");
                        lastAppVersion = JsonUtils.getString(responseBody, "lastAppVersion");
                        // updateFlag is trimmed before parsing, so " 2 " reads as 2.
                        updateFlag = Integer.parseInt(JsonUtils.getString(responseBody, "updateFlag").trim());
                        updateMsg = JsonUtils.getString(responseBody, "updateMsg");
                        appSize = JsonUtils.getString(responseBody, "appSize");
                        updateUrl = JsonUtils.getString(responseBody, "updateUrl");
                        updateEntity = new AppUpdateEntity(appName, updateMsg, updateFlag, lastAppVersion, appSize, updateUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String message = "apk 本地版本：" + ApplicationUtil.getAppVersion(mAppGlobal.getApplicationContext())
                            + " 服务器最新版本：" + updateEntity.getLastVersion()
                            + "\r\n";
                    PALog.d(TAG, message);
                    // Compares the installed version with lastAppVersion, so installed 1.2 against
                    // 1.3 gives 12 < 13, which is true.
                    needUpdate = compareVersion(
                            ApplicationUtil.getAppVersion(mAppGlobal.getApplicationContext()),
                            updateEntity.getLastVersion());
                } else {
                    updateFlag = -1;
                }

                // Flags 1 and 2 are passed on only when needUpdate is true; otherwise, like
                // unknown flags, they produce no callback.
                switch (updateFlag) {
                    case -1:// 异常处理
                        mAppUpgradeListener.onCheckFinish(-1, null);
                        break;
                    case 0:
                        mAppUpgradeListener.onCheckFinish(0, updateEntity);
                        break;
                    case 1:// 建议升级
                        if (needUpdate) {
                            mAppUpgradeListener.onCheckFinish(1, updateEntity);
                        }
                        break;
                    case 2:// 强制升级
                        if (needUpdate) {
                            mAppUpgradeListener.onCheckFinish(2, updateEntity);
                        }
                        break;
                    default:
                        PALog.w(TAG, "json解析到错误的升级状态");
                        break;
                }
                break;
            case REQUEST_TYPE_APP_DOWNLOAD: {
                String filePath = ((HttpDownloadResponse) result).getFilePath();
                // The download is always reported with code 0; AppUpdater judges success by
                // whether the file at the path exists.
                mAppDownloadListener.onDownloadFinish(0, "下载完成", filePath);
                PALog.i(TAG, filePath);
                break;
            }
        }
    }

    @Override
    public void onProgress(HttpRequest request, float speed, long current,
                           long total) {
        // Progress events are forwarded only for the download tag.
        switch ((Integer) request.getData()) {
            case REQUEST_TYPE_APP_CHECK_UPGRADE:
                break;
            case REQUEST_TYPE_APP_DOWNLOAD:
                mAppDownloadListener.onDownloadProgress(speed, current, total);
                break;
        }
    }
}
