// Stand-in for Boxing (bilibili, not served by any registry here): an image, which can be compressed for upload.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.ImageCompressor;

import java.io.File;

public class ImageMedia extends BaseMedia {
    private String mCompressPath;

    /** The id is the media store's; nothing here reads it. */
    public ImageMedia(String id, String path) {
        super(path);
    }

    public ImageMedia(File file) {
        super(file.getAbsolutePath());
    }

    /** Compresses the image into the compressor's folder; true when getCompressPath() names the result. */
    public boolean compress(ImageCompressor compressor) {
        File out = compressor.compress(new File(mPath));
        if (out == null) return false;
        mCompressPath = out.getAbsolutePath();
        return true;
    }

    public String getCompressPath() {
        return mCompressPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCompressPath);
    }

    public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel in) {
            ImageMedia media = new ImageMedia(null, in.readString());
            media.mCompressPath = in.readString();
            return media;
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
