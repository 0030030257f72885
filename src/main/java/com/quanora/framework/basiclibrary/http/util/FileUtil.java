/*
 * Static file helpers for the HTTP layer: a temp directory chosen once from a Context,
 * null-tolerant checks on paths, extension parsing for URL-like names, and writing bitmaps to new
 * files named by the current millisecond. Saved bitmaps use quality 100 and compressed ones 80,
 * PNG when the extension is png and JPEG otherwise.
 */
package com.quanora.framework.basiclibrary.http.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanora.dolphins.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 网络框架使用的文件工具
 */
public class FileUtil {
    /**
     * 临时文件目录，由 initTempRootPath 设置
     */
    public static String ROOT_PATH;

    private static final int SAVE_QUALITY = 100;
    private static final int COMPRESS_QUALITY = 80;

    /**
     * 临时目录：外部缓存目录（没有时为内部缓存目录）下的 temp
     */
    public static void initTempRootPath(Context context) {
        // getExternalCacheDir is null when external storage is unavailable, so the internal cache
        // is the fallback.
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File root = new File(cacheDir, "temp");
        root.mkdirs();
        // ROOT_PATH stays null until this runs; the mkdirs result is not checked.
        ROOT_PATH = root.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        // A null path gives false, as does a non-empty directory, which File.delete will not
        // remove.
        return path != null && new File(path).delete();
    }

    /**
     * @param deleteMyself 目录时是否连同目录本身删除
     */
    public static void deleteFile(String path, boolean deleteMyself) {
        FileUtils.deleteFile(path, deleteMyself);
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileLength(String path) {
        // File.length is 0 for a missing file, so absent and empty files look alike.
        return path == null ? 0 : new File(path).length();
    }

    /**
     * 文件名（忽略 ? 之后的参数）的扩展名，不含 "."；没有时为 ""
     */
    public static String getExtensionName(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        String name = query >= 0 ? path.substring(0, query) : path;
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getTimeMillisFileName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 位图在内存中占用的字节数
     */
    public static long getBitmapLength(Bitmap bitmap) {
        // The long cast keeps large bitmaps from overflowing int.
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 目录所在存储的可用空间（字节），目录不存在时先创建，不可用时为 0
     */
    public static long getSDFreeSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // The directory is created first because getUsableSpace returns 0 for a path that does not
        // exist.
        file.mkdirs();
        return file.getUsableSpace();
    }

    /**
     * 按扩展名压缩位图到目录下的新文件，返回文件路径
     */
    public static String compressImagePath(Bitmap bitmap, String folder, String ext) throws IOException {
        return writeBitmap(folder, bitmap, getCompressFormat(ext), ext, COMPRESS_QUALITY);
    }

    /**
     * 保存位图到目录下的新文件，失败返回 null
     */
    public static String saveBitmap(String folder, Bitmap bitmap, Bitmap.CompressFormat format, String ext) {
        try {
            // Unlike compressImagePath, a failure here is logged and turned into null.
            return writeBitmap(folder, bitmap, format, ext, SAVE_QUALITY);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] compressImageByte(Bitmap bitmap, String ext) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(getCompressFormat(ext), COMPRESS_QUALITY, out);
        return out.toByteArray();
    }

    private static Bitmap.CompressFormat getCompressFormat(String ext) {
        // Case-insensitive; null or any other extension, such as webp, gives JPEG data.
        return "png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    private static String writeBitmap(String folder, Bitmap bitmap, Bitmap.CompressFormat format, String ext,
                                      int quality) throws IOException {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, getTimeMillisFileName() + "." + ext);
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("图片压缩失败");
            }
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
