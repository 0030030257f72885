/*
 * Two-level bitmap cache: an in-memory LruCache sized in kilobytes, and a directory of files named
 * by cache key. Instances are shared per directory through a static map. Disk writes go to a temp
 * file that is then renamed. Each disk write and each initDiskCache ends with flush, which deletes
 * the least recently modified files until the directory fits diskCacheSize. Reading a disk entry
 * touches its timestamp, so recently read files survive pruning.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 图片缓存：内存 LRU 缓存（按位图大小计）与磁盘缓存（目录下以缓存键为名的文件，超出大小时删除最久未用的），
 * 每个磁盘目录一个实例。
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    /**
     * Keyed by the directory File: the first params for a directory win, and later params with the
     * same directory get the existing instance unchanged.
     */
    private static final HashMap<File, ImageCache> sInstances = new HashMap<File, ImageCache>();

    private final ImageCacheParams mParams;
    private final LruCache<String, BitmapDrawable> mMemoryCache;

    /**
     * Static synchronized, so it locks ImageCache.class, the same lock that close uses when it
     * removes the entry.
     */
    public static synchronized ImageCache getInstance(ImageCacheParams params) {
        ImageCache cache = sInstances.get(params.diskCacheDir);
        if (cache == null) {
            cache = new ImageCache(params);
            sInstances.put(params.diskCacheDir, cache);
        }
        return cache;
    }

    private ImageCache(ImageCacheParams params) {
        mParams = params;
        // The limit memCacheSize is in the same KB units that sizeOf returns; a 256MB heap gives
        // 262144 KB / 8 = 32768.
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Weighs entries in KB. A missing bitmap or one under 1KB still counts as 1; a
                // 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, which counts as 3906.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        BitmapDrawable value = mMemoryCache.get(key);
        // A recycled bitmap cannot be drawn, so its entry is dropped and null is returned, making
        // the caller load the image again.
        if (value != null && (value.getBitmap() == null || value.getBitmap().isRecycled())) {
            mMemoryCache.remove(key);
            return null;
        }
        return value;
    }

    public void addBitmapToMemCache(String key, BitmapDrawable value, ImageWorkspace workspace) {
        // Entries without a bitmap are never stored, and the workspace argument is not used.
        if (value != null && value.getBitmap() != null) {
            mMemoryCache.put(key, value);
        }
    }

    /**
     * 按请求的设置放入内存缓存和/或磁盘缓存
     */
    public void addBitmapToMemCache(LoadImage data, BitmapDrawable value) {
        // Memory caching and disk caching are each switched on by the request itself.
        if (data.isCacheMemoryAvailable()) {
            addBitmapToMemCache(data.getCacheKey(), value, data.getImageWorksapce());
        }
        // An existing file for the key is left as is, so the first written copy stays until it is
        // pruned or cleared.
        if (data.isCacheStoregeAvailable() && value.getBitmap() != null && !hasLocalCache(data.getCacheKey())) {
            mParams.diskCacheDir.mkdirs();
            File tmp = null;
            try {
                // Writing to a temp file and then renaming it keeps a half-written image from ever
                // appearing under the key name that hasLocalCache and reads look for.
                tmp = File.createTempFile("tmp", ".tmp", mParams.diskCacheDir);
                boolean written;
                try (OutputStream out = new FileOutputStream(tmp)) {
                    written = value.getBitmap().compress(mParams.compressFormat, mParams.compressQuality, out);
                }
                if (written && tmp.renameTo(getDiskFile(data.getCacheKey()))) {
                    // Nulling tmp marks success, so the finally block keeps the renamed file; a
                    // failed compress or rename leaves tmp set, and the file is deleted.
                    tmp = null;
                }
            } catch (IOException e) {
                PALog.w(TAG, "imagecache manager 写入磁盘缓存失败  " + e);
            } finally {
                if (tmp != null) {
                    tmp.delete();
                }
            }
            flush();
        }
    }

    /**
     * 图片不按工作空间记录：没有调用方销毁工作空间
     */
    public void addImageToWorkspace(String key, ImageWorkspace workspace) {
    }

    /**
     * Always false, consistent with addImageToWorkspace recording nothing.
     */
    public boolean isDestoryWorkspace(ImageWorkspace workspace) {
        return false;
    }

    private File getDiskFile(String key) {
        return new File(mParams.diskCacheDir, key);
    }

    public boolean hasLocalCache(String key) {
        return getDiskFile(key).isFile();
    }

    /**
     * @param bySrcKey 按来源键（不含尺寸）而不是缓存键查找
     * @param fullSize 按原尺寸解码，否则按请求的宽高采样
     */
    public Bitmap getBitmapFromDiskCache(LoadImage data, boolean bySrcKey, boolean fullSize) {
        // Disk files are named by the key string itself, so keys must be valid file names.
        File file = getDiskFile(bySrcKey ? data.getSrcKey() : data.getCacheKey());
        if (!file.isFile()) {
            return null;
        }
        // Touching the timestamp marks the file as recently used, which is the order flush prunes
        // by.
        file.setLastModified(System.currentTimeMillis());
        return fullSize ? BitmapFactory.decodeFile(file.getPath())
                : ImageResizer.decodeSampledBitmapFromFile(file.getPath(), data.getWidth(), data.getHeight(), this);
    }

    public void initDiskCache() {
        mParams.diskCacheDir.mkdirs();
        flush();
    }

    public void clearCache() {
        mMemoryCache.evictAll();
        // listFiles returns null when the directory does not exist or cannot be read, which leaves
        // nothing to delete.
        File[] files = mParams.diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 磁盘缓存超出 diskCacheSize 时删除最久未用的文件
     */
    public synchronized void flush() {
        File[] files = mParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first. Example: with a 10MB limit and three files of 4MB each (12MB in total),
        // only the oldest is deleted, leaving 8MB.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > mParams.diskCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Removing the map entry makes the next getInstance for this directory build a fresh instance.
     */
    public void close() {
        flush();
        mMemoryCache.evictAll();
        synchronized (ImageCache.class) {
            sInstances.remove(mParams.diskCacheDir);
        }
    }

    public static class ImageCacheParams {
        /**
         * 内存缓存大小（KB），默认为最大内存的 1/8
         */
        public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        /**
         * 磁盘缓存大小（字节）
         */
        public long diskCacheSize = 10 * 1024 * 1024;
        /**
         * Set by the constructor to a subdirectory of the app's cache directory.
         */
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 70;

        /**
         * @param diskCacheDirectoryName 缓存目录（外部缓存目录，没有时为内部缓存目录）下的目录名
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            // Uses the external cache directory when one is available, otherwise the internal one.
            File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            diskCacheDir = new File(root, diskCacheDirectoryName);
        }
    }
}
