// Stand-in for Boxing (bilibili, not served by any registry here): the picker's settings.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    public enum Mode { SINGLE_IMG, MULTI_IMG }

    /** PREVIEW only shows the images; PRE_EDIT shows them with a button that confirms them as the result. */
    public enum ViewMode { PREVIEW, PRE_EDIT }

    private final Mode mMode;
    private int mCameraRes;
    private int mMaxCount = 9;
    private int mPlaceHolderRes;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    /** Offers a camera tile first in the grid, showing this drawable. */
    public BoxingConfig needCamera(int cameraRes) {
        mCameraRes = cameraRes;
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        mMaxCount = count;
        return this;
    }

    /** The drawable a tile shows until its image is loaded. */
    public BoxingConfig withMediaPlaceHolderRes(int res) {
        mPlaceHolderRes = res;
        return this;
    }

    public Mode getMode() {
        return mMode;
    }

    public int getCameraRes() {
        return mCameraRes;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getPlaceHolderRes() {
        return mPlaceHolderRes;
    }
}
