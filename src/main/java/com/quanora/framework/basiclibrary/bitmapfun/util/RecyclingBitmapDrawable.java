/*
 * Adds nothing to BitmapDrawable; the constructor only forwards the resources and the bitmap.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Honeycomb 之前的系统上 ImageWorker 使用的 BitmapDrawable
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
