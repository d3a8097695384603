// Stand-in for the Alibaba one SDK (com.alibaba.sdk.android.AlibabaSDK): init succeeds (the callback
// comes on the main thread) and the one service the app asks for, cloud push, is handed out.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {
	private static final CloudPushService sPushService = new CloudPushService();

	public static void asyncInit(Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		return type == CloudPushService.class ? (T) sPushService : null;
	}
}
