/*
 * Provides arithmetic for splitting a file into 4 MiB blocks read in chunks of at most 20 KiB,
 * plus URL-safe Base64 helpers. The block methods take an absolute byte offset, the total size,
 * the current block index and the block count. The last block (index blockCount - 1) ends at the
 * file size, and every other block ends at the next multiple of BLOCK_SIZE.
 */
package com.quanora.framework.basiclibrary.http.upload;

import android.util.Base64;

import com.quanora.framework.basiclibrary.log.PALog;

import java.io.RandomAccessFile;

/***
 * 七牛直传文件帮助类
 * 
 */
public class HttpUploadUtil {
	private static final String TAG = "HttpUploadUtil";
	/***
	 * 七牛上传文件块大小 <br>
	 * 块大小为4M
	 */
	public static int BLOCK_SIZE = 4 * 1024 * 1024;
	public static final String REQEUST_HEADER_AUTHORIZTION = "Authorization";
	public static int PUT_CHUNK_SIZE = 20 * 1024;
	/***
	 * 上传域名
	 */
	public static String UP_HOST = "https://up.qbox.me";
	public static String UP_HOST_URL =  "https://up.qbox.me/upload";
	

	/**
	 * 计算一个文件需要分多少块上传
	 *
	 */
	public static int getBlockCount(long size) {
		// Ceiling division: 9 MiB gives 2 full blocks plus a 1 MiB remainder, so 3; a size of 0
		// gives 0.
		int ret = (int) (size / BLOCK_SIZE);
		if ((size % BLOCK_SIZE) > 0) {
			ret++;
		}
		return ret;
	}

	/***
	 * 获取偏移量
	 * @param offset
	 * @param blockNotify
	 * @param size
	 * @param blockCount
	 * @return
	 */
	public static long getBlockOffset(long offset, long size, int blockNotify,
			int blockCount) {
		// Both branches reduce to offset - blockNotify * BLOCK_SIZE, the bytes already covered
		// within the current block; e.g. block 1 at offset 5 MiB gives 1 MiB.
		if ((blockNotify + 1) == blockCount) {
			long last = size - blockNotify * BLOCK_SIZE
					- getBlockRemain(offset, size, blockNotify, blockCount);
			return last;
		} else {
			return BLOCK_SIZE
					- getBlockRemain(offset, size, blockNotify, blockCount);
		}
	}

	private static long getBlockRemain(long offset, long size, int blockNotify,
			int blockCount) {
		// Bytes left until the current block ends; e.g. block 0 of 3 at offset 1 MiB gives 3 MiB,
		// while the last block ends at size.
		if ((blockNotify + 1) == blockCount) {
			return size - offset;
		} else {
			return (blockNotify + 1) * (long) BLOCK_SIZE - offset;
		}
	}

	/***
	 * 获取检验码根据字符串
	 * 
	 * @param contexts
	 * @return
	 */
	public static byte[] getCheckSums(String[] contexts) {
		// Each string decodes into its own 20-byte slot starting at i * 20. Entries must decode to
		// at most 20 bytes, and shorter ones leave zeros in the rest of their slot.
		byte[] allContexts = new byte[contexts.length * 20];
		for (int i = 0; i < contexts.length; i++) {
			byte[] tmp = urlsafeDecode(contexts[i]);
			System.arraycopy(tmp, 0, allContexts, i * 20, tmp.length);
		}
		return allContexts;
	}

	/***
	 * 是否为结束的块
	 * 
	 * @param offset
	 * @param size
	 * @param blockNotify
	 * @param blockCout
	 * @return
	 */
	public static boolean isBlockEnd(long offset, long size, int blockNotify,
			int blockCout) {
		// A middle block ends exactly when the offset lands on a multiple of BLOCK_SIZE, e.g.
		// offset 8 MiB ends block 1.
		if ((blockNotify + 1) == blockCout) {
			// Last block.
			return (offset == size);
		} else {
			return ((offset % BLOCK_SIZE) == 0);
		}
	}

	/***
	 * 创建每一个快的大小
	 * @param offset
	 * @param size
	 * @param blockNotify
	 * @param blockCout
	 * @return
	 */
	public static long makeBlockLength(long offset, long size,
			int blockNotify, int blockCout) {
		// A non-last block is always the full 4 MiB; the last gets size - offset, which is its
		// length when offset is the block's start.
		if ((blockNotify + 1) == blockCout) {
			return size - offset;
		} else {
			return BLOCK_SIZE;
		}
	}

	/***
	 * 获取下一个块进行上传
	 * 
	 * @param file
	 * @param offset
	 * @param size
	 * @param blockNotify
	 * @param blockCount
	 * @return
	 * @throws Exception
	 */
	public static byte[] nextChunk(RandomAccessFile file, long offset,
			long size, int blockNotify, int blockCount) throws Exception {
		// Reads min(remaining in block, PUT_CHUNK_SIZE) bytes at offset, e.g. 3 MiB remaining
		// gives 20480 bytes. A short read throws, and null means the block is already complete.
		long chunkSize = getBlockRemain(offset, size, blockNotify, blockCount);
		if (chunkSize > 0) {
			file.seek(offset);
			chunkSize = chunkSize > PUT_CHUNK_SIZE ? PUT_CHUNK_SIZE : chunkSize;
			byte[] bytes = new byte[(int) chunkSize];
			if (file.read(bytes, 0, (int) chunkSize) != chunkSize) {
				PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName()+ " nextChunk  读取字节数失败  hasReadBytes:"+offset+"  fileLength:"+size+"  blockIndex:"+blockNotify+"  blockCount:"+blockCount);
				throw new Exception("nextChunk  读取字节数失败  hasReadBytes:"+offset+"  fileLength:"+size+"  blockIndex:"+blockNotify+"  blockCount:"+blockCount);
			}
			return bytes;
		} else {
			return null;
		}
	}

	/***
	 * 解码url安全编码过的字符串
	 * 
	 * @param encodedText
	 * @return
	 */
	public static byte[] urlsafeDecode(String encodedText) {
		// The two flags have distinct bits, so + combines them: '-' and '_' replace '+' and '/',
		// and no line breaks are inserted.
		return Base64.decode(encodedText, Base64.URL_SAFE + Base64.NO_WRAP);
	}

	/***
	 * url安全编码字符串
	 * 
	 * @param encodedText
	 * @return
	 */
	public static String urlsafeEncode(String encodedText) {
		// getBytes() uses the platform's default charset.
		return new String(urlsafeEncodeBytes(encodedText
				.getBytes()));
	}

	/***
	 * url安全编码字节数组
	 * 
	 * @param encodedBytes
	 * @return
	 */
	public static byte[] urlsafeEncodeBytes(byte[] encodedBytes) {
		byte[] encoded = null;
		if (encodedBytes.length % 3 == 0) {
			encoded = Base64.encode(encodedBytes, Base64.URL_SAFE
					+ Base64.NO_WRAP);
		} else {
			encoded = Base64.encode(encodedBytes, Base64.URL_SAFE
					+ Base64.NO_WRAP);
			// When the encoder's output length is not a multiple of 4, '=' is appended to fill it,
			// e.g. a length of 6 becomes 8.
			if (encoded.length % 4 != 0) {
				int padding = 4 - (encoded.length % 4);
				byte[] buff = new byte[encoded.length + padding];
				System.arraycopy(encoded, 0, buff, 0, encoded.length);
				buff[encoded.length] = (byte) '=';
				if (padding > 1) {
					buff[encoded.length + 1] = (byte) '=';
				}
				encoded = buff;
			}
		}
		return encoded;
	}

	/***
	 * 编码字节数组为字符串
	 * 
	 * @param encodedBytes
	 * @return
	 */
	public static String urlsafeEncodeString(byte[] encodedBytes) {
		return new String(urlsafeEncodeBytes(encodedBytes));
	}
}
