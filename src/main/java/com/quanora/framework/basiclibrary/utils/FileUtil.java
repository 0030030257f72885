/*
 * Joins paths with a single separator and deletes directories recursively through FileUtils.
 */
package com.quanora.framework.basiclibrary.utils;

import com.quanora.dolphins.utils.FileUtils;

/**
 * 路径与目录工具
 */
public class FileUtil {

    /**
     * 用一个 "/" 连接两段路径，如 ("a/", "/b") 得到 "a/b"；任一段为 null 时返回 ""
     */
    public static String splitJointPath(String parent, String child) {
        if (parent == null || child == null) {
            return "";
        }
        // Leading and trailing backslashes are trimmed as well, so a\ and b give a/b; two empty
        // strings give a single /.
        return parent.replaceAll("[/\\\\]+$", "") + "/" + child.replaceAll("^[/\\\\]+", "");
    }

    /**
     * 删除目录及其中的所有文件
     */
    public static void deleteDirectory(String path) {
        FileUtils.deleteFile(path, true);
    }
}
