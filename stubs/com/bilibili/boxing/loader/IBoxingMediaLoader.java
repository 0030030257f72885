// Stand-in for Boxing (bilibili, not served by any registry here): the image loader the app plugs in.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    /** Shows a small picture of the image at absPath (a file path or URL) in img, about width x height pixels. */
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    /** Shows the image at absPath (a file path or URL) in img at up to width x height pixels (0 = the view's size). */
    void displayRaw(ImageView img, String absPath, int width, int height);
}
