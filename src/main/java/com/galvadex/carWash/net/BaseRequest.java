/*
 * Holds the parameters shared by request objects: a session id, a timestamp, an origin code and a
 * mac. The no-argument constructor stamps the current time in milliseconds, while the other two
 * take the sid and timestamp from the caller.
 */
package com.galvadex.carWash.net;

import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.net.util.CommunicationUtils;

/**
 *  Volley请求参数基类
 * 
 */
public class BaseRequest implements DontProguard{

	protected String sid = "";
	protected long timestamp = -1;
	protected int comeFrom = 0;

	protected String mac;

	public BaseRequest() {
		timestamp = CommunicationUtils.getTimestamp();
	}

	public BaseRequest(String sid, long timestamp) {
		this.sid = sid;
		this.timestamp = timestamp;
	}

	public BaseRequest(String sid, long timestamp, String mac) {
		this.sid = sid;
		this.timestamp = timestamp;
		this.mac = mac;
	}
}
