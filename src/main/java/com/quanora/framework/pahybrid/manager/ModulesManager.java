/*
 * Checks a remote per-module JSON manifest for a newer resource package, downloads it, verifies
 * its digest, unzips it under the web root and records the new version in the module database. It
 * also unpacks packages bundled in the APK assets. It is a lazily created singleton that also
 * serves as the HTTP listener for its own requests. Each request carries a task type, a payload
 * and a callback through setData, and onHttpFinish reads them back as an Object[] and switches on
 * the type. A check reports through ModulesRequestListener.onCheckFinish, and a download leads to
 * decompressModuleZip on the thread pool, which reports through
 * ModuleUpgradeListener.onUpgradeFinish.
 */
package com.quanora.framework.pahybrid.manager;

import android.app.Activity;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadRequest;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.ThreadPoolManager;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.listener.ModuleUpgradeListener;
import com.quanora.framework.pahybrid.listener.ModulesRequestListener;
import com.quanora.framework.pahybrid.utils.ApplicationUtil;
import com.quanora.framework.pahybrid.utils.DecompressZip;
import com.quanora.framework.pahybrid.utils.SecurityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源包管理器
 */
public class ModulesManager implements HttpProgressListener {

    /**
     * 线程池加入任务类型-版本检测
     */
    private static final int MODULE_CHECK_UPDATE = 1;
    /**
     * 线程池加入任务类型-增量资源包下载
     */
    private static final int MODULE_RESOURCE_DOWNLOAD = 2;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference whose
     * construction other threads cannot see yet.
     */
    private static volatile ModulesManager mModulesManager;
    private static final String TAG = ModulesManager.class.getSimpleName();
    /**
     * 全局信息
     */
    private AppGlobal mAppGlobal;
    /**
     * json中的资源信息
     */
    private ArrayList<ModuleInfo> modulesInConfig;

    /**
     * 进行的任务列表
     */
    private List<Task> taskStack = new ArrayList<>();
    /**
     * One lock guards both taskStack and preCompressModules.
     */
    private final Object taskStackLock = new Object();

    /**
     * 前预置压缩的资源包（包含判断版本后解压）
     */
    private Set<String> preCompressModules = new HashSet<>();

    /**
     * Captures AppGlobal once; the web root and application context used later come from it.
     */
    private ModulesManager() {
        mAppGlobal = AppGlobal.getInstance();
    }

    /**
     * 判断路径是否位于指定目录之下
     */
    private static boolean isInsideDir(String baseDir, String path) {
        // Canonical paths resolve ".." segments and symbolic links before comparing, so
        // "webroot/../x" is judged by where it really points.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A separator is appended so that "/data/web2" is not accepted as inside "/data/web".
            // A path equal to the base itself also fails, because it lacks the trailing separator.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * 解压更新的资源包
     *
     * @param mDownloadedModules 更新后的资源包路径
     * @param mModuleUpgradeListener 回调
     */
    private void decompressModuleZip(final ModuleVersionEntity mDownloadedModules,
                                     final ModuleUpgradeListener mModuleUpgradeListener) {
        // 添加到线程池，开始解压
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Starts false, so any exception before the final assignment makes the finally
                // block report failure.
                boolean success = false;
                try {
                    // The module name comes from the server JSON, so the joined path is checked to
                    // stay under the web root before anything is unpacked.
                    String modulePath = mAppGlobal.getWebroot() + File.separator
                            + mDownloadedModules.getModulesName();
                    if (!isInsideDir(mAppGlobal.getWebroot(), modulePath)) {
                        throw new IOException("invalid module name: "
                                + mDownloadedModules.getModulesName());
                    }
                    DecompressZip zip = new DecompressZip(
                            mDownloadedModules.getLocalPath(), modulePath);
                    String result = zip.unzip();
                    // DecompressZip signals success with the string "0"; any other result is
                    // turned into an exception.
                    if (result.equals("0")) {
                        PALog.i(TAG, "成功解压Modules到" + modulePath);
                        File zipFile = new File(mDownloadedModules.getLocalPath());
                        // The zip is removed only when unzip returns "0"; any other result
                        // fails the upgrade before the database update below.
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    } else {
                        throw new IOException("unzip failed: " + modulePath);
                    }

                    // update db version
                    FinanceDBController.getInstance().getModuleDao()
                            .updateModule(mDownloadedModules.getModuleInfo());
                    // 初始化当前app信息
                    PAHappy pah = PAHappy.getInstance();
                    // The stored version and the in-memory module config are updated only after a
                    // successful unzip, so a failure leaves the previous version recorded.
                    pah.initCurrentModuleConfig(mDownloadedModules.getModulesName());
                    success = true;

                } catch (Exception e) {
                    // The exception is only printed; the finally block below reports failure with
                    // code 1. The callback is invoked once per run, on the pool thread, and always
                    // with a null ModuleInfo.
                    e.printStackTrace();
                } finally {
                    // 0成功，1失败
                    mModuleUpgradeListener.onUpgradeFinish(success ? 0 : 1,
                            success ? "" : "资源包更新失败！", null);
                }

            }
        });
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static ModulesManager getInstance() {
        // The first check skips locking once the instance exists; the second one, inside the lock,
        // stops two threads from both constructing it.
        if (mModulesManager == null) {
            synchronized (ModulesManager.class) {
                if (mModulesManager == null) {
                    mModulesManager = new ModulesManager();
                }
            }
        }
        return mModulesManager;
    }

    /**
     * 解析版本信息为ModuleVersionEntity
     *
     * @param obj
     * @return
     */
    private ModuleVersionEntity parseUpdateVersion(JSONObject obj) {
        // Stays null when any of the four keys is missing or not a string, because org.json
        // getString throws JSONException. Callers treat null as an error. The local path starts
        // empty and is filled in after the download.
        ModuleVersionEntity versionEntity = null;
        try {
            String updateUrl = obj.getString("updateUrl");
            String modulesName = obj.getString("modulesName");
            String md5 = obj.getString("md5");
            String lastVersion = obj.getString("lastVersion");
            versionEntity = new ModuleVersionEntity(modulesName, "", updateUrl,
                    lastVersion, md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionEntity;
    }

    /**
     * 添加到预置解压资源包集合
     *
     * @param mid
     */
    public void addPreCompressModule(String mid) {
        synchronized (taskStackLock) {
            preCompressModules.add(mid);
        }
    }

    /**
     * 加入任务
     *
     * @return 是否成功加入
     */
    public boolean addTask(int type, String mid) {
        // Duplicates are judged by mid alone, whatever the type, so a second task for the same
        // module is refused with false.
        synchronized (taskStackLock) {
            Task task = new Task(type, mid);
            for (Task tempTask : taskStack) {
                if (tempTask.getMid().equals(mid)) {
                    return false;
                }
            }
            taskStack.add(task);
            return true;
        }
    }

    /**
     * 检测mid模块的是否有增量更新
     *
     * @param moduleInfo 当前模块信息
     * @param listener   回调
     */
    public void checkModuleUpgradeNew(ModuleInfo moduleInfo,
                                      ModulesRequestListener listener) {
        // Builds base + app version code + "/" + mid + ".json?t=" + minutes since the epoch. For
        // example, version code 25 and mid "home" give base25/home.json?t=<minutes>, so the query
        // changes once a minute.
        StringBuilder sb = new StringBuilder();
        String url_module_json_info_base = PAConfig
                .getConfig("url_module_json_info_base");
        sb.append(url_module_json_info_base);

        // json访问路径
        sb.append(ApplicationUtil.getAppVersionCode(mAppGlobal
                .getApplicationContext()) + "/");
        String mid = moduleInfo.getMid();
        sb.append(mid).append(".json");
        long currentTime = System.currentTimeMillis() / 1000 / 60;
        String updateUrl = sb.toString() + "?t=" + currentTime;
        HttpActionRequest httpActionRequest = new HttpActionRequest(updateUrl,
                "get");
        // Tags the request so onHttpFinish knows this is a check and which module and listener it
        // belongs to.
        httpActionRequest.setData(ModulesManager.MODULE_CHECK_UPDATE,
                moduleInfo, listener);
        // The response is handled by this singleton's onHttpFinish, not by the caller.
        httpActionRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(httpActionRequest);
    }

    /**
     * 判断是否预置解压更新的资源包
     *
     * @param mid 模块id
     * @return
     */
    public boolean isPreCompressModule(String mid) {
        synchronized (taskStackLock) {
            return preCompressModules.contains(mid);
        }
    }

    /**
     * 解压预置的住home模块（其他） 在做框架版本判断的时候已经判断好了
     *
     * @throws Exception
     */
    public void decompressPreInstalledHomeModule() throws Exception {
        PAHappy pah = PAHappy.getInstance();
        // The home module id comes from PAHappy.
        decompressPreInstalledModule(pah.getHomeModuleId(), false, null);
    }

    /**
     * 解压预置的home模块（其他）
     *
     * @param moduleId    mid
     * @param isRecoveryV
     * @param activity
     * @throws Exception
     */
    public void decompressPreInstalledModule(String moduleId,
                                             boolean isRecoveryV, Activity activity) throws Exception {
        // 如果不在预置列表里
        if (!isPreCompressModule(moduleId)) {
            // Modules already in preCompressModules are skipped entirely. Within this class the
            // set is only ever added to, so each module is unpacked from assets at most once per
            // process.
            PALog.i(TAG, "开始检测解压--");
            List<HashMap<String, String>> meta_data_webresource = PAConfig
                    .getList("webresource");
            try {
                for (int i = 0; i < meta_data_webresource.size(); i++) {
                    Map<String, String> map = meta_data_webresource.get(i);
                    String mid = map.get("name");
                    // Names match case-insensitively, and every entry with a matching name is
                    // processed.
                    if (!mid.equalsIgnoreCase(moduleId)) {
                        continue;
                    }
                    String newVersion = map.get("version");
                    ModuleInfo moduleInfo = FinanceDBController.getInstance()
                            .getModuleDao().getModule(mid);
                    boolean moduleNeedUpdate;
                    // Versions are compared as numbers: stored "0003" against configured "0005"
                    // gives 3 < 5, so the bundled package is unpacked. A missing record also
                    // forces unpacking.
                    if (moduleInfo == null
                            || Long.parseLong(moduleInfo.getVersion()) < Long
                            .parseLong(newVersion)) {
                        moduleNeedUpdate = true;
                    } else {
                        moduleNeedUpdate = false;
                    }

                    // 如果本地没有记录，或者配置文件里的包版本较高，则更新
                    if (moduleNeedUpdate) {
                        // A missing asset raises FileNotFoundException, which the catch block
                        // below handles.
                        InputStream inputStream = mAppGlobal
                                .getApplicationContext().getAssets()
                                .open(map.get("path"));
                        PALog.i(TAG, "开始解压--" + mid);

                        // The target directory uses the configured name, which may differ in case
                        // from moduleId.
                        String modulePath = mAppGlobal.getWebroot()
                                + File.separator + map.get("name");
                        DecompressZip zip = new DecompressZip(inputStream,
                                modulePath);
                        // 1.解压到指定web目录
                        String result = zip.unzip();
                        if (result.equals("0")) {

                            PALog.i(TAG, "解压成功--- " + modulePath);
                            // 2.更新数据库
                            ModuleInfo module = new ModuleInfo();
                            // The order is: unzip first, then write the configured version to the
                            // database, then mark the module unpacked and reload its config. A
                            // failed unzip therefore changes nothing and a later call retries.
                            module.setMid(mid);
                            module.setVersion(newVersion);
                            FinanceDBController.getInstance().getModuleDao()
                                    .updateModule(module);

                            // 3.标记预置资源包已解压
                            addPreCompressModule(moduleId);

                            // 根据配置文件修改内存对象currentAppVersionEntities
                            PAHappy.getInstance().initCurrentModuleConfig(mid);

                            // 框架版本改变后更新配置文件中的版本号信息
                            if (PAHappy.getInstance().isExistAppUpdate()) {
                                PAHappy.getInstance().persistAppVersion();
                            }
                        } else {
                            throw new IOException("unzip failed: " + modulePath);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // The exception leaves the loop, so scanning stops in either case. It is rethrown
                // only for the home module; for any other module it is logged and swallowed.
                PALog.e(TAG, "本地没有找到资源包--" + moduleId);
                if (PAHappy.getInstance().getHomeModuleId().equals(moduleId)) {
                    // 是首页，抛出异常
                    throw e;
                }
            } catch (Exception e) {
                // Any other failure, including an unparsable version number or a failed unzip,
                // goes to the caller unchanged.
                throw e;
            }
            PALog.i(TAG, "检测解压完成--");
        }
    }

    /**
     * 下载最新资源文件
     *
     * @param moduleUpgradeListener 更新资源回调
     * @param entity                资源更新实体
     */
    public void downLoadModle(
            final ModuleUpgradeListener moduleUpgradeListener,
            final ModuleVersionEntity entity) {

        // This local variable shadows the field but refers to the same AppGlobal instance.
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        // 本地新包存放路径
        String downPath = mAppGlobal.getApplicationContext().getFilesDir()
                .getAbsolutePath() + File.separator + "download";
        // Creates the download folder under the app's files directory if needed.
        new File(downPath).mkdirs();
        HttpDownloadRequest httpDownloadRequest = new HttpDownloadRequest(
                mAppGlobal.getApplicationContext(), entity.getUpdateUrl(),
                downPath);

        PALog.i(TAG, entity.getUpdateUrl());
        httpDownloadRequest.setHttpListener(this);
        String zipName = entity.getModulesName() + ".zip";
        File file = new File(downPath + "/" + zipName);
        // modulesName comes from the server, so the zip path must stay inside the download folder.
        // Otherwise failure is reported synchronously and no request is sent.
        if (!isInsideDir(downPath, file.getPath())) {
            moduleUpgradeListener.onUpgradeFinish(1, "资源更新失败", null);
            return;
        }

        // 删除原来老的zip压缩包
        if (file.exists()) {
            // Any earlier zip with the same name is removed so the new download does not mix with
            // it.
            file.delete();
        }
        httpDownloadRequest.setSaveFileName(zipName);
        // Tags the request so onHttpFinish takes the download branch with this entity and
        // listener.
        httpDownloadRequest.setData(ModulesManager.MODULE_RESOURCE_DOWNLOAD,
                entity, moduleUpgradeListener);
        // 20 seconds each for connecting and for reading.
        httpDownloadRequest.setConnectTimeOut(20000L);// 连接超时
        httpDownloadRequest.setReadTimeOut(20000L);// 取数据超时
        HttpConnector.sendHttpRequest(httpDownloadRequest);
        PALog.i(TAG, "下载最新资源-----savePath：" + downPath);
        PALog.i(TAG, "下载最新资源-----UpdateUrl：" + entity.getUpdateUrl());
    }

    @Override
    public void onHttpBegin(HttpRequest httpRequest) {
        Integer type = (Integer) ((Object[]) httpRequest.getData())[0];
    }

    @Override
    public void onProgress(HttpRequest httpRequest, float precent, long totalSize,
                           long currentSize) {
        Integer type = (Integer) ((Object[]) httpRequest.getData())[0];
    }

    @Override
    public void onHttpFinish(HttpResponse httpResponse) {
        // Layout set by setData: index 0 is the task type, 1 the ModuleInfo or
        // ModuleVersionEntity, and 2 the matching listener.
        Object[] data = (Object[]) httpResponse.getHttpRequest().getData();
        switch ((Integer) data[0]) {
            case MODULE_CHECK_UPDATE: {
                PALog.i(TAG, "onHttpFinish-----获取模块json信息 ：");
                HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
                ModuleInfo moduleInfo = (ModuleInfo) data[1];
                ModulesRequestListener requestListener = (ModulesRequestListener) data[2];
                try {
                    // 0成功
                    int httpStateCode = httpActionResponse.getStateCode();
                    // A state code of 0 means the request succeeded; any other code is reported as
                    // -1.
                    if (httpStateCode == 0) {
                        JSONObject jsonContent = (JSONObject) httpActionResponse
                                .getResponseData();

                        // 只有flag为1时才解析版本信息
                        String flag = jsonContent.optString("flag");
                        String env = jsonContent.optString("env");
                        // 如果当前是生产环境，但是资源更新配置文件中是测试就不继续更新
                        boolean isCurrentEnvPro = PAConfig.getConfig(
                                "CONFIG_TAG").equalsIgnoreCase(
                                "prd");
                        // A production build refuses a manifest whose env is not "PRODUCTION" and
                        // reports state 3.
                        if (isCurrentEnvPro && !env.equalsIgnoreCase("PRODUCTION")) {
                            requestListener.onCheckFinish(3,
                                    "服务器繁忙！", null);
                            break;
                        }
                        // 本地版本
                        String localVersion = moduleInfo.getVersion();
                        // Any flag other than "1" is reported as state 3.
                        if (flag.equals("1")) {
                            JSONObject moduleVersion = jsonContent.getJSONObject("data");
                            Iterator<String> it = moduleVersion.keys();
                            // Maps each version key under "data" to its package entry. The "0000"
                            // entry describes the latest version, and other keys name the local
                            // version a package upgrades from.
                            Map<String, JSONObject> maps = new HashMap<String, JSONObject>();
                            while (it.hasNext()) {
                                String key = it.next();
                                JSONObject value = moduleVersion
                                        .getJSONObject(key);
                                maps.put(key, value);
                            }
                            // 如果是最新版本更新，0000是多增的数据作为默认的比对数据
                            JSONObject obj2 = maps.get("0000");
                            // Example with local "0002" and lastVersion "0005": 2 < 5, so if
                            // "data" has a "0002" key its entry is used; otherwise the "0000"
                            // entry is used because the versions differ. Local "0005" or higher
                            // gives state 0. A non-numeric version throws, and the catch block
                            // reports state 3.
                            if (null != obj2) {
                                ModuleVersionEntity entity = parseUpdateVersion(obj2);
                                if (entity != null) {
                                    String lastVersion = entity.getLastVersion();
                                    // 本地版本不低于最新版本，不需要更新
                                    if (Integer.parseInt(localVersion) >= Integer
                                            .parseInt(lastVersion)) {
                                        requestListener.onCheckFinish(0, "",
                                                null);
                                    } else if (maps.containsKey(localVersion)) {
                                        entity = parseUpdateVersion(maps
                                                .get(localVersion));
                                        if (entity != null) {
                                            Map<String, Object> data_map = new HashMap<String, Object>();
                                            data_map.put(
                                                    "needUpdateVersionEntity",
                                                    entity);
                                            requestListener.onCheckFinish(
                                                    1, "",
                                                    data_map);
                                        } else {
                                            // An entry for the local version that cannot be parsed
                                            // is reported as -1 rather than 3.
                                            requestListener.onCheckFinish(-1, "",
                                                    null);
                                        }
                                    } else if (!lastVersion.isEmpty()
                                            && !localVersion
                                            .equalsIgnoreCase(lastVersion)) {
                                        Map<String, Object> data_map = new HashMap<String, Object>();
                                        data_map.put("needUpdateVersionEntity",
                                                entity);
                                        requestListener.onCheckFinish(
                                                1, "",
                                                data_map);
                                    } else {
                                        requestListener.onCheckFinish(0, "", null);
                                    }
                                } else {
                                    requestListener.onCheckFinish(3, "",
                                            null);
                                }
                            } else {
                                requestListener.onCheckFinish(3, "",
                                        null);
                            }

                        } else {
                            requestListener.onCheckFinish(3, "", null);
                        }
                    } else {
                        // 网络请求失败
                        requestListener.onCheckFinish(-1, "", null);
                    }
                    // Leaves the switch so the download case below is not also run.
                    break;

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse, cast or JSON error in this branch is reported as state 3.
                    requestListener.onCheckFinish(3, "", null);
                    break;

                }

            }
            case MODULE_RESOURCE_DOWNLOAD:// 下载资源包
            {
                PALog.i(TAG, "onHttpFinish-----下载资源包 ：");
                HttpDownloadResponse httpDownloadResponse = (HttpDownloadResponse) httpResponse;
                ModuleVersionEntity upgradeEntity = (ModuleVersionEntity) data[1];
                ModuleUpgradeListener mModuleUpgradeListener = (ModuleUpgradeListener) data[2];
                // 0成功
                int httpStateCode = httpDownloadResponse.getStateCode();
                if (httpStateCode == 0) {
                    String zipMd5 = "";
                    // The downloaded file's path is saved on the entity first; the MD5 below is
                    // calculated from that file and decompressModuleZip unpacks from it.
                    upgradeEntity.setLocalPath(httpDownloadResponse
                            .getFilePath());
                    String localZipMd5 = upgradeEntity.getLocalPath();
                    localZipMd5 = ModulesScaner.getInstance()
                            .calculationMD5(localZipMd5);
                    boolean md5Valid;
                    zipMd5 = upgradeEntity.getMd5();
                    try {
                        // The declared digest is RSA-decoded before comparing. If decoding throws,
                        // the check fails.
                        zipMd5 = SecurityUtils.RSADecodeSection(zipMd5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        zipMd5 = null;
                    }

                    // Both digests must be present and non-empty and must match ignoring case, so
                    // hex written in upper or lower case compares equal. If decoding failed above,
                    // zipMd5 is null and the check fails.
                    md5Valid = (localZipMd5 != null && !localZipMd5.isEmpty())
                            && (zipMd5 != null && !zipMd5.isEmpty())
                            && localZipMd5.equalsIgnoreCase(zipMd5);
                    if (md5Valid) {
                        // Unpacking runs on the thread pool; its result reaches the listener from
                        // there.
                        decompressModuleZip(upgradeEntity,
                                mModuleUpgradeListener);

                    } else {
                        PALog.i(TAG, "下载文件的md5不一致。。。。。。。资源更新失败");
                        // A mismatched digest fails the upgrade before anything is unpacked.
                        mModuleUpgradeListener.onUpgradeFinish(1,
                                "资源更新失败！", null);
                    }
                } else {
                    // A failed download is reported with the same failure code 1.
                    mModuleUpgradeListener.onUpgradeFinish(1, "资源更新失败",
                            null);

                }
            }
            break;

        }
    }

    /**
     * 读取配置在文件的模块信息
     */
    public List<ModuleInfo> readModulesFromConfig() {
        // Parsed once and cached; later calls return the same list without reading the config
        // again.
        if (null == modulesInConfig) {
            PALog.i(TAG, "开始读取apk配置文件，解析模块信息");
            modulesInConfig = new ArrayList<ModuleInfo>();
            List<HashMap<String, String>> meta_data_webresource = PAConfig.getList("webresource");
            for (int i = 0; i < meta_data_webresource.size(); i++) {
                HashMap<String, String> mid_info = meta_data_webresource.get(i);
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setMid(mid_info.get("name"));
                moduleInfo.setVersion(mid_info.get("version"));
                // Only an exact "Y" marks an App module; any other value gives Core.
                if (mid_info.get("isModule").equals("Y")) {
                    moduleInfo.setType(ModuleInfo.ModuleType.App);
                } else {
                    moduleInfo.setType(ModuleInfo.ModuleType.Core);
                }
                moduleInfo.setAssestPath(mid_info.get("path"));
                modulesInConfig.add(moduleInfo);
                PALog.i(TAG, "成功读取：" + moduleInfo.getMid());
            }
            PALog.i(TAG, "开始读取apk配置文件，完成");
        }
        return modulesInConfig;
    }

    /**
     * 移除任务
     */
    public void removeTask(int type, String mid) {
        synchronized (taskStackLock) {
            // Matching uses Task.equals, so what counts as the same task is defined there.
            Task task = new Task(type, mid);
            // Removes through the iterator, which lets every matching entry go without a
            // ConcurrentModificationException.
            Iterator<Task> sIterator = taskStack.iterator();// 迭代器
            while (sIterator.hasNext()) {
                if (sIterator.next().equals(task))
                    sIterator.remove();
            }
        }
    }
}
