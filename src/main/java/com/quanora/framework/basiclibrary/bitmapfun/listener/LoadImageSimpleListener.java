/*
 * Callback that receives the outcome of one image load.
 */
package com.quanora.framework.basiclibrary.bitmapfun.listener;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResponse;

public interface LoadImageSimpleListener {
    void onLoadImageFinish(LoadImageResponse response);
}
