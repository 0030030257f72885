package com.quanora.framework.basiclibrary.utils;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.util.ArrayList;
import java.util.List;

public class JzlibUtils {


    public final static int COMPRESSION_NONE = 0;

    public final static int COMPRESSION_DEFAULT = -1;

    public final static int COMPRESSION_MIN = 1;

    public final static int COMPRESSION_MAX = 9;

    /*
     * 使用jzlib压缩文件（最高压缩级别）
     */
    public static byte[] compressfile(byte[] data) throws Exception {
        // Output buffer size for the given input length, e.g. 1000 input bytes give round(1001.0)
        // + 1 + 12 = 1014 bytes.
        int BufferSize = (int) Math.round(data.length * 1.001) + 1 + 12;
        ZStream deflate = new ZStream();
        deflate.deflateInit(COMPRESSION_MAX);
        byte[] out = new byte[BufferSize];
        deflate.next_in = data;
        deflate.next_in_index = 0;
        deflate.avail_in = data.length;
        deflate.next_out = out;
        deflate.next_out_index = 0;
        deflate.avail_out = out.length;

        int err = deflate.deflate(JZlib.Z_SYNC_FLUSH);

         // Any nonzero return code is treated as failure, and no partial output is returned.
         if(err!=JZlib.Z_OK) {
             throw  new Exception("Compression failed with return value : " + err);
         }
        // The result keeps only the first deflate.next_out_index bytes of out, not the whole buffer.
        byte[] result = new byte[(int) deflate.next_out_index];
        for (int i = 0; i < deflate.next_out_index; i++) {
            result[i] = out[i];
        }
        return result;
    }

    /*
     * 使用default jzlib解压文件
     */
    public static byte[] uncompressfile(byte[] data) throws Exception {

        ZStream infstream = new ZStream();
        infstream.inflateInit();
        // Output is collected in chunks of twice the input length and appended to list, so the
        // result may be larger than out.
        byte[] out = new byte[data.length * 2];
        infstream.next_in = data;
        infstream.next_in_index = 0;
        infstream.avail_in = data.length;
        infstream.next_out = out;
        infstream.next_out_index = 0;
        infstream.avail_out = out.length;
        List<Byte> list = new ArrayList<Byte>();
        while (true) {
            int c = infstream.inflate(JZlib.Z_SYNC_FLUSH);
            switch (c) {
                // Z_BUF_ERROR, Z_OK and Z_STREAM_END count as progress. The produced bytes are kept and out is
                // reused from index 0.
                case JZlib.Z_BUF_ERROR:
                case JZlib.Z_OK:
                case JZlib.Z_STREAM_END:
                    for (int i = 0; i < infstream.next_out_index; i++) {
                        list.add(out[i]);
                    }
                    infstream.next_out_index = 0;
                    infstream.avail_out = out.length;
                    break;
                // Any other code discards all collected output and throws, with the message from
                // infstream.msg when it is non-null.
                default:
                    list.clear();
                    if (infstream.msg != null) {
                        throw  new Exception("Unknown error. Error code : "+c+" and message : "+infstream.msg);

                    }else {

                        throw  new Exception("Unknown error. Error code : "+c);
                    }
            }
            // The loop runs until the stream ends, or until the input is used up and no more output is made.
            if (c == JZlib.Z_STREAM_END || (infstream.avail_in <= 0 && c == JZlib.Z_BUF_ERROR)) {
                break;
            }
        }
        byte[] result = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i).byteValue();

        }
        return result;

    }

}
