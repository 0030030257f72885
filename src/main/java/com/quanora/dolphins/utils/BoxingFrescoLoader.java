/*
 * Loads images for the Boxing picker through the Fresco pipeline. Thumbnails and full images go
 * through one path: the string becomes a URI, an optional resize is applied, and the decoded
 * bitmap is fetched. A copy of the bitmap is then set on the ImageView on the main thread. A
 * failed load leaves the view as it was.
 */
package com.quanora.dolphins.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Boxing 选图时的图片加载，交给 Fresco 的图片管道。
 */
public class BoxingFrescoLoader implements IBoxingMediaLoader {

    private final Context context;

    public BoxingFrescoLoader(Context context) {
        // The application context is kept, so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        // Thumbnails and raw images load the same way; only the width and height passed by the
        // caller differ.
        display(img, absPath, width, height);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height) {
        display(img, absPath, width, height);
    }

    private void display(final ImageView img, String absPath, int width, int height) {
        Uri uri = absPath.startsWith("http") ? Uri.parse(absPath) : Uri.fromFile(new File(absPath));
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing applies only when both sizes are positive; a zero or negative size decodes the
        // image at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), context);
        // Callbacks run on the main thread through UiThreadImmediateExecutorService, at once if
        // already on it, so setImageBitmap is called on the right thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline releases its bitmap after this call, so the view gets a copy.
                if (bitmap != null) {
                    img.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            // Failures are ignored, so the ImageView keeps whatever it already showed.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
