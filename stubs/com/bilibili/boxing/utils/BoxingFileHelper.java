// Stand-in for Boxing (bilibili, not served by any registry here): where the picker keeps camera shots and its cache.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BoxingFileHelper {
    /** The folder for photos taken from the picker's camera tile. */
    public static String getBoxingPathInDCIM() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "boxing").getAbsolutePath();
    }

    /** Boxing's cache folder: on external storage when there is one, else in the app's cache. */
    public static String getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        File dir = new File(base, "boxing");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
