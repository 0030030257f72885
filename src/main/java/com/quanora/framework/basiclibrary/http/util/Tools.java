/*
 * Static helpers: a null-or-empty string test, equality that compares byte arrays by content, and
 * reading a whole stream into bytes or UTF-8 text.
 */
package com.quanora.framework.basiclibrary.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Tools {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 两者都为 null 时相等；字节数组按内容比较
     */
    public static boolean equals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            // Two distinct arrays {1, 2} compare equal here; a byte array against any other type
            // falls back to equals.
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }

    public static String inputStream2String(InputStream is) throws IOException {
        return new String(inputStream2ByteArrary(is), "UTF-8");
    }

    /**
     * 读完并关闭输入流
     */
    public static byte[] inputStream2ByteArrary(InputStream is) throws IOException {
        // The whole stream is held in memory, and the input is closed even if a read fails.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return out.toByteArray();
    }
}
