/*
 * Static helpers for requests: the current time in milliseconds, and MD5 digests of concatenated
 * strings that CalReqWrapper uses as the mac.
 */
package com.galvadex.carWash.net.util;

/**
* mac安全通信工具类
* 
*/
public class CommunicationUtils {

	static final String TAG = "";
	public static final long getTimestamp() {
		
		return System.currentTimeMillis();
	}
	


	public static final String getDecodeString(String sid, String timestamp,
			String token) {
		String decode = sid + timestamp + token;
		return Md5Encrypt.md5(decode);
	}

	public static final String getMacString(String json, String token,
			String deviceId) {
		  
		// The parts are joined with no separator in the order json, token, deviceId, so changing
		// the order changes the digest.
		return Md5Encrypt.md5( json + token + deviceId);
	}
	
}
