/*
 * Wraps request and response bodies for action requests whose transfer type asks for it. Outgoing
 * text is UTF-8 encoded, compressed, hex-encoded, Triple DES ECB encrypted with the request's
 * secret key, and hex-encoded again. Incoming bytes go through the reverse steps: decrypt,
 * hex-decode, decompress. Encoding applies only to type 300, decoding applies to types 300 and
 * 200, and everything else passes through unchanged.
 */
package com.quanora.framework.basiclibrary.http.util;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.JzlibUtils;
import com.quanora.framework.basiclibrary.utils.RSAX509;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DesecUtil {
	private final static String TAG=DesecUtil.class.getSimpleName();
	/**
	 * 对压缩加密
	 * @param urlJsonStr
	 * @param request
	 * @throws Exception
	 */
	public static String compressByteArrary(String urlJsonStr,HttpRequest request) throws Exception {
		// Requests that are not action requests are returned as given.
		if(request instanceof HttpActionRequest){
			 HttpActionRequest actionRequest=(HttpActionRequest) request;
			 if(actionRequest.getDataTransfersType()==300){
			 PALog.d(TAG,"httpFrame  "+request.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  "+"正在加密");
			 urlJsonStr=RSAX509.bytesToHexStr(PA3DesCoder.encryptThreeDESECB(RSAX509.bytesToHexStr(JzlibUtils.compressfile(urlJsonStr.getBytes("UTF-8"))), actionRequest.getSecretKey())) ;
			 PALog.d(TAG,"httpFrame  "+request.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  "+"加密成功");
             }
		  }
		return urlJsonStr;
	}
	/**
	 * 解密并解压
	 * @param is
	 * @throws IOException
	 */
	public static byte[] uncompressByteArrary(InputStream is,HttpURLConnection conn,HttpActionRequest  request) throws IOException{
		// The whole stream is read into memory first, so the raw bytes are still at hand if
		// decoding fails.
		byte[] recieveByteArrays=Tools.inputStream2ByteArrary(is);
		if(request.getDataTransfersType()==300||request.getDataTransfersType()==200){	
			try {
				PALog.i(TAG,"httpFrame  "+request.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  "+"正在解密");
				// The result is assigned only if every step succeeds; any exception leaves the raw
				// received bytes as the return value.
				recieveByteArrays=JzlibUtils.uncompressfile(RSAX509.hexStrToBytes(PA3DesCoder.decryptThreeDESECB(recieveByteArrays, request.getSecretKey())));
				PALog.i(TAG,"httpFrame  "+request.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  "+"解密成功");
			} catch (Exception e) {
					    PALog.w(TAG,"httpFrame  "+request.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  "+"无法解压缩");
			}
		}
		return recieveByteArrays;
	}
	
}
