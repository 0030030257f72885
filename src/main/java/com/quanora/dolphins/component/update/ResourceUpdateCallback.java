/*
 * Listener through which ResourceUpdateManager reports how a resource update ended; updateState
 * receives one of the codes 1 to 6 defined here.
 */
package com.quanora.dolphins.component.update;

public interface ResourceUpdateCallback {
    /** 下载json文件失败*/
    int DOWNLOAD_JSON_FILE_FAIL = 1;
    /** 当前版本不需要升级*/
    int RESOURCE_NO_NEED_UPDATE = 2;
    /** 下载ZIP文件失败*/
    int DOWNLOAD_ZIP_FAIL = 3;
    /** CHECK MD5文件失败*/
    int CHECK_MD5_FAIL = 4;
    /** 资源更新成功*/
    int RESOURCE_UPDATE_SUCCESS = 5;
    /** 资源更新失败*/
    int RESOURCE_UPDATE_FAIL = 6;
    void updateState(int state);
}
