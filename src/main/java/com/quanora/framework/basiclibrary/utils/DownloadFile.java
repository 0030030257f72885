/*
 * bufferSize must not exceed buffer.length, or read throws IndexOutOfBoundsException; the loop
 * stops only at end of stream.
 */
package com.quanora.framework.basiclibrary.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadFile {

    /**
     * 把输入流剩余内容写入输出流，每次最多读 bufferSize 字节（不关闭流）
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int bufferSize) throws IOException {
        int len;
        while ((len = in.read(buffer, 0, bufferSize)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
