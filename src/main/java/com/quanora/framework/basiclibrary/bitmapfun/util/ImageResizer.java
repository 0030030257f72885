package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.FileDescriptor;

/**
 * Decodes images sampled down toward a requested size. Each static helper runs two passes: a
 * bounds-only pass that reads the raw size, then a real decode using the computed inSampleSize.
 */
@Instrumented
public class ImageResizer extends ImageWorker {

	private static final String TAG = "ImageResizer";
	
	public ImageResizer( Context context ){
		super(context);
	}
	
    /**
     * Decode and sample down a bitmap from a file descriptor to the requested width and height.
     *
     * @param fileDescriptor The file descriptor to read from
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @param cache The ImageCache handed to addInBitmapOptions
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(
            FileDescriptor fileDescriptor, int reqWidth, int reqHeight, ImageCache cache) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight, which calculateInSampleSize reads next.
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFileDescriptor(fileDescriptor, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Logged in the order sample size, raw width, raw height, requested width, requested
        // height.
        PALog.i(TAG, String.format("%s/%s/%s/%s/%s"
        		, options.inSampleSize
        		, options.outWidth
        		, options.outHeight
        		, reqWidth
        		, reqHeight));

        // Hook for inBitmap options on Honeycomb or newer
        if (Utils.hasHoneycomb()) {
            addInBitmapOptions(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Only the descriptor path sets these two flags; the resource and file paths decode
        // without them.
        options.inPurgeable = true;
        options.inInputShareable = true; 
        Bitmap bitmapTmp = BitmapFactoryInstrumentation.decodeFileDescriptor(
                fileDescriptor, null, options);

        return bitmapTmp;
    }

    /**
     * Decode and sample down a bitmap from resources to the requested width and height.
     *
     * @param res The resources object containing the image data
     * @param resId The resource id of the image data
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @param cache The ImageCache handed to addInBitmapOptions
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight, ImageCache cache) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same bounds-only pass as the descriptor path; the out fields must be filled before
        // calculateInSampleSize runs.
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Hook for inBitmap options on Honeycomb or newer
        if (Utils.hasHoneycomb()) {
            addInBitmapOptions(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactoryInstrumentation.decodeResource(res, resId, options);
    }

    /**
     * Decode and sample down a bitmap from a file to the requested width and height.
     *
     * @param filename The full path of the file to decode
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @param cache The ImageCache handed to addInBitmapOptions
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename,
            int reqWidth, int reqHeight, ImageCache cache) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same bounds-only pass as the descriptor path; the out fields must be filled before
        // calculateInSampleSize runs.
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Hook for inBitmap options on Honeycomb or newer
        if (Utils.hasHoneycomb()) {
            addInBitmapOptions(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactoryInstrumentation.decodeFile(filename, options);
    }

    /**
     * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link BitmapFactory}. The sample size is a power
     * of 2, doubled while both sampled dimensions are still larger than the requested ones.
     *
     * @param options An options object with out* params already populated (run through a decode*
     *            method with inJustDecodeBounds==true
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight ) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 when the image already fits in both dimensions, so small images are never
        // upscaled or sampled.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth ) {

        	// Doubles only while both sampled sides are still larger than requested, so one side
        	// can end at or below its request. For example, raw 1000x800 with a 200x200 request
        	// goes 1, 2, 4 and stops at 4 (250x200), because 800/4 = 200 is not above 200.
        	while ( ( (height / inSampleSize) > reqHeight )
        			&& ( (width / inSampleSize) > reqWidth ) ) {
        		inSampleSize *= 2;
        	}

        	long totalPixels = width * height / (inSampleSize * inSampleSize);
        	final long totalReqPixelsCap = reqWidth * reqHeight * 2;
        	while (totalPixels > totalReqPixelsCap) {
        		inSampleSize *= 2;
        		totalPixels /= 4;
        	}
        }

        return inSampleSize;
    }

    @TargetApi(11)
    private static void addInBitmapOptions(BitmapFactory.Options options, ImageCache cache) {
    }

	@Override
	protected Bitmap processBitmap(LoadImage data) {
		return null;
	}
}
