/*
 * Listener for app update outcomes; stateChanged receives one of the codes below, where the two
 * derived cancel codes work out to UPDATE_FORCED_CANCEL 7 and UPDATE_RECOMMEND_CANCEL 5.
 */
package com.quanora.dolphins.component.update;

public interface AppUpdateCallback {
    /**下载版本文件失败*/
    int DOWNLOAD_VERSION_FILE_FAILED=1;
    /**下载APK文件失败*/
    int DOWNLOAD_APK_FILE_FAILED=2;
    /**APP无需更新*/
    int UPDATE_NO_NEEDED=3;
    /** 强制更新取消*/
    int UPDATE_FORCED_CANCEL=DOWNLOAD_APK_FILE_FAILED+5;
    /** 建议更新取消*/
    int UPDATE_RECOMMEND_CANCEL=DOWNLOAD_APK_FILE_FAILED+3;

    void stateChanged(int updateState);
}
