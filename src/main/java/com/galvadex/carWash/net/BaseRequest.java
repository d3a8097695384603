package com.galvadex.carWash.net;

import android.content.Context;

import com.galvadex.carWash.library.BaseApplication;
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
		Context context = BaseApplication.CONTEXT;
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
