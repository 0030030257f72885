/*
 * Decides whether a module's resources need a server check, runs that check and any download
 * through ModulesManager, and turns every outcome into one OnSkipListener code. checkModuleUpdate
 * loads the stored module record, which it discards when PAHappy reports modified resources. A
 * missing record is checked as version "0000". Otherwise a check runs only when forced or when
 * enough time has passed since the timestamp stored in preferences under the module id. Check
 * results arrive in mModulesRequestListener, which either reports at once or starts a download
 * whose result comes back through moduleUpgradeListener.
 */
package com.quanora.framework.pahybrid.manager;

import android.app.Activity;

import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.listener.ModuleUpgradeListener;
import com.quanora.framework.pahybrid.listener.ModulesRequestListener;
import com.quanora.framework.pahybrid.listener.OnSkipListener;
import com.quanora.framework.pahybrid.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Map;

public class ModuleResourceUpdater {
    private static final String TAG = ModuleResourceUpdater.class
            .getSimpleName();
    private Activity mActivity;
    /**
     * Minimum gap in seconds between checks when CONFIG_TAG is "prd"; 3600 s is one hour.
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL = 3600;
    /**
     * Minimum gap in seconds for any CONFIG_TAG other than "prd".
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL = 60;
    /**
     * Replaced on each checkModuleUpdate call. Both inner listeners report through this field, so
     * a later call also redirects callbacks that are still pending from an earlier one.
     */
    private OnSkipListener mSkipLisenter;

    public ModuleResourceUpdater(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 判断当前时间与上次启动时间相差时间是否需要重新启动更新
     *
     * @param systemCurrentTime 当前系统时间
     * @param moduleId          当前moduleid
     * @return
     */
    private static boolean isTimeContrast(long systemCurrentTime, String moduleId) {
        boolean isTimeContrastSuccess = false;

        long systemCurrentTimeMillis = systemCurrentTime;
        // Falls back to 0 when no timestamp is stored, so the difference is the whole current
        // epoch time and the check passes.
        long lastTimePreferenceMillis = PreferenceUtils.getLongVal(moduleId, 0L);
        long diffUpdateTime = systemCurrentTimeMillis
                - lastTimePreferenceMillis;
        String configVal = PAConfig.getConfig("CONFIG_TAG");
        if (configVal.equalsIgnoreCase("prd")) {
            // Milliseconds are reduced to whole seconds before comparing: a 5,400,000 ms gap gives
            // 5400 >= 3600 and returns true, while 1,800,000 ms gives 1800 and returns false.
            if ((int) (diffUpdateTime / 1000) >= AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL) {
                isTimeContrastSuccess = true;
            }
        } else if ((int) (diffUpdateTime / 1000) >= AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL) {
            isTimeContrastSuccess = true;
        }

        return isTimeContrastSuccess;
    }

    /**
     * 检测Module资源更新
     *
     * @param listener
     * @param moduleId
     * @param forceUpdate 是否强制下载资源更新配置文件
     */
    public void checkModuleUpdate(OnSkipListener listener,
                                  final String moduleId, boolean forceUpdate) {
        // Stored before any branch, because the skip path below and both asynchronous listeners
        // all report through it.
        this.mSkipLisenter = listener;
        ModuleInfo moduleInfo = FinanceDBController.getInstance()
                .getModuleDao().getModule(moduleId);
        // Modified resources force the record to be ignored, so the module is checked again from
        // the default version below.
        if (PAHappy.getInstance().isResourceModified()) {
            moduleInfo = null;
        }
        if (moduleInfo == null) {
            moduleInfo = new ModuleInfo();
            moduleInfo.setMid(moduleId);
            // ModulesManager parses this version as 0, so any positive lastVersion from the server
            // counts as newer.
            moduleInfo.setVersion("0000");
            ModulesManager.getInstance().checkModuleUpgradeNew(moduleInfo,
                    mModulesRequestListener);
        } else {
            if (forceUpdate
                    || isTimeContrast(System.currentTimeMillis(), moduleId)) {
                ModulesManager.getInstance().checkModuleUpgradeNew(moduleInfo,
                        mModulesRequestListener);
            } else {
                // No request is sent; code 0 tells the caller to go on without updating.
                mSkipLisenter.onFinish(0);
            }
        }
    }

    /**
     * Receives the results of checkModuleUpgradeNew, which ModulesManager delivers from
     * onHttpFinish. It maps check state -1 to code -1, state 3 to code 2 and state 0 to code 0.
     * State 1 is not reported yet; it starts a download instead.
     */
    ModulesRequestListener mModulesRequestListener = new ModulesRequestListener() {
        @Override
        public void onRequestFinish(int state,
                                    ArrayList<ModuleInfo> activeModules,
                                    ArrayList<ModuleInfo> inactiveModules) {
        }

        @Override
        public void onCheckFinish(int state, String msg,
                                  Map<String, Object> data) {
            // state=0 该模块不需要更新，version不变, 并且正常进入首页
            // state=1 该模块需要更新，获取下载url，去下载。
            // state=-1 请求失败
            // state=3 提示：获取资源列表出错，请关闭重新进入

            switch (state) {
                case -1:// 请求失败
                    mSkipLisenter.onFinish(-1);
                    break;
                case 1:// 模块更新为必须更新
                    // ModulesManager puts the entity under this key only for state 1, and the
                    // download result comes back to moduleUpgradeListener.
                    ModuleVersionEntity moduleVersionEntity = (ModuleVersionEntity) data
                            .get("needUpdateVersionEntity");
                    ModulesManager.getInstance().downLoadModle(
                            moduleUpgradeListener, moduleVersionEntity);
                    break;
                case 3:// 3，提示：获取资源列表出错，请关闭重新进入
                    mSkipLisenter.onFinish(2);
                    break;
                case 0:

                    mSkipLisenter.onFinish(0);// 0, 直接跳过
                    break;
            }
        }
    };

    ModuleUpgradeListener moduleUpgradeListener = new ModuleUpgradeListener() {
        @Override
        public void onUpgradeStart() {
        }

        @Override
        public void onUpgradeProgress(float progress, int numeber, int max) {
        }

        @Override
        public void onUpgradeFinish(int state, String msg, ModuleInfo moduleInfo) {
            // Upgrade state 0 (unzipped and recorded) becomes code 1, and state 1 becomes code 2,
            // the same code as the check's error state 3.
            switch (state) {
                case 0:// 更新成功
                    mSkipLisenter.onFinish(1);
                    break;

                case 1:// 更新失败
                    mSkipLisenter.onFinish(2);
                    break;
            }
        }
    };
}
