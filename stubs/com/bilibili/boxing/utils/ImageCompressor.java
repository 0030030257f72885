// Stand-in for Boxing (bilibili, not served by any registry here): shrinks a picture to a JPEG in the cache's .compress folder.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCompressor {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;
    private final File mOutDir;

    public ImageCompressor(Context context) {
        mOutDir = new File(BoxingFileHelper.getCacheDir(context), ".compress");
    }

    /** The compressed copy of src (longest side at most MAX_SIDE pixels), or null if src is no readable image. */
    public File compress(File src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null || !mOutDir.isDirectory() && !mOutDir.mkdirs()) return null;
        File out = new File(mOutDir, Integer.toHexString(src.getAbsolutePath().hashCode()) + "_" + src.lastModified() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os) ? out : null;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
            if (os != null) try { os.close(); } catch (IOException ignored) { }
        }
    }
}
