/*
 * Wraps upload content as a File or a byte array, with exactly one of them set by the two
 * factories. Each open call returns a new stream from the start. close deletes the file only when
 * asked to and does nothing for byte content.
 */
package com.quanora.framework.basiclibrary.http.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传内容：文件或字节数组
 */
public class InputStreamAt {
    private final File mFile;
    private final byte[] mData;
    private final boolean mDeleteOnClose;

    private InputStreamAt(File file, byte[] data, boolean deleteOnClose) {
        mFile = file;
        mData = data;
        mDeleteOnClose = deleteOnClose;
    }

    /**
     * @param deleteOnClose 上传结束（close）后是否删除文件
     */
    public static InputStreamAt fromFile(File file, boolean deleteOnClose) {
        return new InputStreamAt(file, null, deleteOnClose);
    }

    public static InputStreamAt fromString(byte[] data) {
        return new InputStreamAt(null, data, false);
    }

    public long length() {
        // A file's length is read at call time and is 0 if the file is missing.
        return mFile != null ? mFile.length() : mData.length;
    }

    public InputStream open() throws IOException {
        return mFile != null ? new FileInputStream(mFile) : new ByteArrayInputStream(mData);
    }

    public void close() {
        if (mDeleteOnClose && mFile != null) {
            mFile.delete();
        }
    }
}
