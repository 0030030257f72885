/*
 * File helpers for app storage. They sum a folder's size recursively and write an InputStream to a
 * named file. They format byte counts with units and delete trees depth-first. They also build the
 * app root and per-day activity directory paths under external storage. Path getters return null
 * when external storage is not mounted, and I/O failures are printed rather than thrown.
 */
package com.quanora.dolphins.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明：文件工具类
 */

public class FileUtils {

    /**
     * Evaluated once at class load.
     */
    private static String externalCameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    /**
     * Both paths are relative to the external storage root and end with a slash, so file names can
     * be appended directly.
     */
    private static String appRootPath = "/pingan/dolphin/";
    private static String activityDirPath = "/pingan/dolphin/activity/";

    /**
     * 获取目录文件大小
     *
     * @param dir
     * @return
     */
    public static long getFolderSize(File dir) {
        long size = 0;

        try {
            // listFiles is null for a plain file or an unreadable directory; the resulting
            // exception is caught and the sum gathered so far is returned, so a plain file yields
            // 0.
            File[] files = dir.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Recursion sums nested files; a failing subfolder contributes only its
                    // partial sum.
                    size += getFolderSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 存储流到文件
     *
     * @param in
     * @param fileToPath
     * @param fileName
     * @return
     */
    public static File saveStreamToFile(InputStream in, String fileToPath, String fileName) {
        // Copies in 2 KB chunks until read returns -1.
        byte[] bs = new byte[2048];
        int c = -1;
        long total = 0;
        File fileTo = new File(fileToPath);
        if (!fileTo.exists()) {
            // Missing parent directories are created first; FileOutputStream then replaces any
            // existing file of that name.
            fileTo.mkdirs();
        }
        File file = new File(fileTo, fileName);
        // Both streams are closed in finally, including the caller's in. When writing fails the
        // partial file is deleted, so the returned File does not exist.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            while ((c = in.read(bs)) != -1) {
                total += c;
                out.write(bs, 0, c);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty input stream still produces and returns an empty file.
        return file;
    }


    /**
     * 获取app根目录
     */
    public static String getAppRootDir() {
        String appRootDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            appRootDir = Environment.getExternalStorageDirectory().getPath() + appRootPath;
        return appRootDir;
    }

    /**
     * 文件大小格式化
     *
     * @param size
     * @return 带单位大小
     * @throws Exception
     */
    public static String formatFileSize(double size) throws Exception {
        String str = null;
        double temp = 0;
        BigDecimal bc = null;
        int scale = 2;
        // Mode 4 is BigDecimal.ROUND_HALF_UP, giving two decimals.
        int roundingMode = 4;
        // Each branch divides by 1024 once more. Trace: 1536 gives temp 1.5, which is "1.50KB".
        // 3145728 gives 3072, then 3, which is "3.00MB". 500 gives "500.0Byte(s)", because the raw
        // double is concatenated.
        temp = size / 1024;
        if (temp < 1) {
            str = size + "Byte(s)";
        } else if ((temp / 1024) < 1) {
            bc = new BigDecimal(Double.toString(temp));
            str = bc.setScale(scale, roundingMode).toPlainString() + "KB";
        } else if ((temp / 1024 / 1024) < 1) {
            temp = temp / 1024;
            bc = new BigDecimal(Double.toString(temp));
            str = bc.setScale(scale, roundingMode).toPlainString() + "MB";
        } else if ((temp / 1024 / 1024 / 1024) < 1) {
            temp = temp / 1024 / 1024;
            bc = new BigDecimal(Double.toString(temp));
            str = bc.setScale(scale, roundingMode).toPlainString() + "GB";
        } else {
            temp = temp / 1024 / 1024 / 1024;
            bc = new BigDecimal(temp);
            str = bc.setScale(scale, roundingMode).toPlainString() + "TB";
        }
        return str;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param filePath    要删除的根目录
     * @param deleteMyself 是否删除自己
     */
    public static void deleteFile(String filePath, boolean deleteMyself) {
        File file;
        // Empty or null path is a no-op.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File tempFile = new File(filePath);
                if (tempFile.isDirectory()) {
                    file = new File(filePath);
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are always deleted, depth first; deleteMyself applies only to
                        // the top path.
                        deleteFile(files[i].getAbsolutePath(), true);
                    }
                }
                // With deleteMyself false the root itself is kept, emptying a directory without
                // removing it.
                if (!deleteMyself) {
                    return;
                }
                if (!tempFile.isDirectory()) {
                    tempFile.delete();
                } else if (tempFile.listFiles().length == 0) {
                    tempFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取activity按日期划分的目录
     */
    public static String getActivityDir() {
        String activityDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The date folder sits inside activity/, as activity/yyyy-MM-dd/. The date uses the
            // default time zone, so a new directory starts each local day.
            activityDir = Environment.getExternalStorageDirectory().getPath() + activityDirPath + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/";
        }
        // Null when storage is not mounted; the directory is not created here.
        return activityDir;
    }

}
