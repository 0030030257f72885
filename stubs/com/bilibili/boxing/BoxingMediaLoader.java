// Stand-in for Boxing (bilibili, not served by any registry here): holds the image loader the app plugs in.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

/**
 * A single shared instance passes both display calls to the loader set by init, and throws
 * IllegalStateException until init is called.
 */
public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader mLoader;

    private BoxingMediaLoader() {
    }

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        mLoader = loader;
    }

    public void displayThumbnail(ImageView img, String path, int width, int height) {
        if (mLoader == null) throw new IllegalStateException("BoxingMediaLoader.init was not called");
        mLoader.displayThumbnail(img, path, width, height);
    }

    public void displayRaw(ImageView img, String path, int width, int height) {
        if (mLoader == null) throw new IllegalStateException("BoxingMediaLoader.init was not called");
        mLoader.displayRaw(img, path, width, height);
    }
}
