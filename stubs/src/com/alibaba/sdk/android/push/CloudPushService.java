// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push.CloudPushService): no push
// channel here; registering and binding succeed at once and the bound account is kept.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
	private String mAccount;

	public void register(Context context, CommonCallback callback) {
		callback.onSuccess();
	}

	public void bindAccount(String account, CommonCallback callback) {
		mAccount = account;
		callback.onSuccess();
	}

	/** The account last bound (null before any). */
	public String getAccount() {
		return mAccount;
	}
}
