/*
 * Builds one image pipeline configuration. It loads images over an OkHttp client with 60-second
 * timeouts, decodes progressive JPEGs in steps and stores bitmaps as RGB_565. It sizes the bitmap
 * memory cache from the heap limit, adds a 40 MB disk cache, logs each request and turns on
 * downsampling. createConfig builds the configuration once and caches it in a static field, so
 * later calls return the same object whatever context they pass.
 */
package com.quanora.dolphins.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * fresco 配置工厂
 */
public class ImagePipelineConfigFactory {


    //获取应用程序最大可用内存
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * Set by the first createConfig call and returned unchanged from then on.
     */
    private static ImagePipelineConfig pipelineConfig;

    //设置图片缓存大小为最大可用内存的1/4
    public static final int memoryCacheSize = maxMemory / 4;

    /**
     * Each decode waits for a scan two levels further on: after level 1 the next decoded scan is
     * 3, then 5. Quality counts as good from level 5 and is never reported as full quality.
     */
    static ProgressiveJpegConfig progressiveJpegConfig = new ProgressiveJpegConfig() {
        @Override
        public int getNextScanNumberToDecode(int level) {
            return level + 2;
        }

        @Override
        public QualityInfo getQualityInfo(int level) {
            return ImmutableQualityInfo.of(level, level >= 5, false);
        }
    };


    /**
     * Only the first call's context is used, both for the builder and for the disk cache
     * directory.
     */
    public static ImagePipelineConfig createConfig(Context context) {
        if (pipelineConfig == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient);
            builder.setProgressiveJpegConfig(progressiveJpegConfig);
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha
            // channel, so decoded bitmaps take half the memory.
            builder.setBitmapsConfig(Bitmap.Config.RGB_565);

            configureCaches(builder, context);
            addRequestListeners(builder);
            enableDownsampling(builder);

            pipelineConfig = builder.build();
        }
        return pipelineConfig;
    }

    private static void addRequestListeners(ImagePipelineConfig.Builder builder) {
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        builder.setRequestListeners(requestListeners);
    }

    /**
     * 配置缓存
     */
    private static void configureCaches(ImagePipelineConfig.Builder builder, Context context) {
        // With a 256 MB heap limit, memoryCacheSize is 64 MB. That figure serves as both the total
        // cache size and the eviction-queue size, while the entry-count and per-entry limits are
        // left unbounded.
        final MemoryCacheParams cacheParams = new MemoryCacheParams(memoryCacheSize,
                //内存缓存中图片的最大数量。
                Integer.MAX_VALUE,
                //内存缓存中准备清除的总图片的大小
                memoryCacheSize,
                //内存缓存中准备清除但尚未被删除的图片数量。
                Integer.MAX_VALUE,
                //内存缓存中单个图片的最大大小。
                Integer.MAX_VALUE);

        // The supplier hands back the same params object on every call, so the cache limits never
        // change after configuration.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {

            @Override
            public MemoryCacheParams get() {
                return getCacheParams();
            }

            public MemoryCacheParams getCacheParams() {
                return cacheParams;
            }

        };
        // The disk cache lives in an imagepipeline_cache folder under the app cache directory;
        // 41943040 bytes is 40 × 1024 × 1024.
        builder.setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setMainDiskCacheConfig(DiskCacheConfig
                        .newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                        .setBaseDirectoryName("imagepipeline_cache")
                        //磁盘缓存 40MB
                        .setMaxCacheSize(41943040L)
                        .build());
    }

    /**
     * 开启下采样
     */
    private static void enableDownsampling(ImagePipelineConfig.Builder builder) {
        // Lets large images be decoded at a reduced size when a request sets a resize target.
        builder.setDownsampleEnabled(true);
    }
}
