// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push.CommonCallback): a push call's result.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
	void onSuccess();

	void onFailed(String errorCode, String errorMessage);
}
