/*
 * Holds fixed Chinese label strings for the app update dialog. They cover its confirm and cancel
 * buttons, forced and recommended titles, retry and exit choices, and the messages shown while a
 * full or incremental update file downloads. The class has no state or behaviour beyond these
 * public constants.
 */
package com.quanora.dolphins.component.update;

public class AppDownloadState {

    /**
     * 更新提示框确认按钮
     */
    public static final String CONFIRM = "确认升级";
    /**
     * 更新提示框取消按钮
     */
    public static final String CANCEL_DOWNLOAD = "取消下载";

    public static final String DOWNLOAD_AGAIN = "重新下载";

    public static final String DOWNLOAD_UPDATE_FILE_FAILED = "下载文件失败";

    public static final String DOWNLOAD_UPDATE_FILE = "正在下载升级文件";

    public static final String DOWNLOAD_INCREMENT_UPDATE_FILE = "正在下载增量文件";

    public static final String EXIT_APP = "退出应用";
    /**
     * 更新提示框非强制更新标题
     */
    public static final String UPDATE_RECOMMENDED_TITTLE = "有新的版本可以升级";
    /**
     * 更新提示框强制更新标题
     */
    public static final String UPDATE_FORCED_TITTLE = "需要升级到新的版本";
    /**
     * 更新提示框稍后更新按钮
     */
    public static final String UPDATE_NEXT_TIME = "暂不升级";

}
