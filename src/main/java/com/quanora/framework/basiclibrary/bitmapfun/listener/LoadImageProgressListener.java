/*
 * Image load callback that also reports download progress, both as a fraction and as byte counts,
 * alongside the finish callback.
 */
package com.quanora.framework.basiclibrary.bitmapfun.listener;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;

public interface LoadImageProgressListener extends LoadImageSimpleListener {
    void onLoadImageProgress(LoadImage loadImage, float percent, long downloadLength, long sumLength);
}
