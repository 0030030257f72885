/*
 * Offers two bitmap helpers. One shrinks a bitmap to fit inside width and height limits while
 * keeping its aspect ratio; the other encodes a bitmap as PNG bytes.
 */
package com.quanora.dolphins.utils.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * 缩放bitmap,不改变原始bitmap的大小
     *
     * @param bitmap              要处理的图片
     * @param imageWidthLimit     要缩放到的目标宽度(小于或等于)
     * @param imageHeightHeight   要缩放到的目标高度(小于或等于)
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int imageWidthLimit, int imageHeightHeight) {
        if(bitmap==null) {
            return null;
        }
        final int limitW = imageWidthLimit;
        final int limitH = imageHeightHeight;
        if (limitW <= 0 || limitH <= 0) {
            throw new IllegalArgumentException(
                    "limitW or limitH can't be 0 "+"limitW:"+limitW+" limitH:"+limitH);
        }
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        // The original bitmap, not a copy, is returned when it already fits. The height test is
        // strict, so a bitmap exactly limitH tall still goes through createScaledBitmap at its own
        // size.
        if(bitmapWidth==0 || bitmapHeight==0 || (bitmapWidth<=limitW && bitmapHeight<limitH)) {
            return bitmap;
        }
        int targetW = bitmapWidth;
        int targetH = bitmapHeight;
        // Width is fitted first, then height, with integer division: 1000×3000 with limits 800×800
        // gives 800×2400, then 266×800.
        if(bitmapWidth > limitW) {
            targetW = limitW;
            targetH = targetW * bitmapHeight / bitmapWidth;

        }
        if (targetH > limitH) {
            targetW = targetW * limitH / targetH;
            targetH = limitH;
        }

        return Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
    }

    /**
     * Bitmap转字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        // PNG is lossless, so the quality value 100 does not change the output.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        //产生新的字节管道
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        //将图片的数据写入到这个管道
        if(recycle) {
            //不一定每次都需要回收
            bitmap.recycle();
        }
        // Recycling happens only after compress has written every byte to the stream, so this
        // array is complete either way.
        byte[] buffer = bs.toByteArray();
        try {
            bs.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
