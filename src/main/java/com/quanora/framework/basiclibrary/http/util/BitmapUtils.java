/*
 * Decodes a file, resource or byte array in two passes over one Options object. A bounds-only
 * decode fills outWidth and outHeight, sample turns those into an inSampleSize, and the second
 * decode returns the reduced bitmap, or null if decoding fails. The class also reads EXIF rotation
 * and rotates or scales bitmaps.
 */
package com.quanora.framework.basiclibrary.http.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.quanora.dolphins.utils.photo.ImageUtil;
import com.quanora.framework.basiclibrary.bitmapfun.util.ImageResizer;

import java.io.IOException;

/**
 * 按目标宽高采样解码图片（采样率见 ImageResizer.calculateInSampleSize）
 */
public class BitmapUtils {

    public static Bitmap getBitmap(String path, int width, int height, BitmapFactory.Options options) {
        BitmapFactory.Options opts = bounds(options);
        BitmapFactory.decodeFile(path, opts);
        return BitmapFactory.decodeFile(path, sample(opts, width, height));
    }

    public static Bitmap getBitmap(int resId, Context context, int width, int height, BitmapFactory.Options options) {
        BitmapFactory.Options opts = bounds(options);
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        return BitmapFactory.decodeResource(context.getResources(), resId, sample(opts, width, height));
    }

    /**
     * data must be non-null, since data.length is read before decoding.
     */
    public static Bitmap getBitmap(byte[] data, int width, int height, BitmapFactory.Options options) {
        BitmapFactory.Options opts = bounds(options);
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return BitmapFactory.decodeByteArray(data, 0, data.length, sample(opts, width, height));
    }

    public static Bitmap getBitmap(byte[] data, int width, int height) {
        return getBitmap(data, width, height, null);
    }

    /**
     * A caller-supplied Options is reused and changed: inJustDecodeBounds and inSampleSize are
     * overwritten, while its other settings apply to both passes.
     */
    private static BitmapFactory.Options bounds(BitmapFactory.Options options) {
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        return opts;
    }

    /**
     * Must follow the bounds pass, whose outWidth and outHeight the size calculation reads;
     * clearing inJustDecodeBounds makes the next decode return pixels.
     */
    private static BitmapFactory.Options sample(BitmapFactory.Options opts, int width, int height) {
        opts.inSampleSize = ImageResizer.calculateInSampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return opts;
    }

    /**
     * 读取照片 EXIF 中的旋转角度（0、90、180、270）
     */
    public static int readPictureDegree(String path) {
        // A missing tag defaults to normal, and flipped or transposed orientations fall to
        // default, all giving 0; an unreadable file also gives 0.
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 顺时针旋转图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 degrees the result's width and height are swapped; filtering smooths the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 等比缩放到不超过给定宽高
     */
    public static Bitmap changeBitmapSize(int width, int height, Bitmap bitmap) {
        return ImageUtil.scaleBitmap(bitmap, width, height);
    }
}
