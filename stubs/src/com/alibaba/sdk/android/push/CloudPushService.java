// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push.CloudPushService): no push
// channel here; registering and binding succeed at once.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

	public void register(Context context, CommonCallback callback) {
		callback.onSuccess();
	}

	public void bindAccount(String account, CommonCallback callback) {
		callback.onSuccess();
	}
}
