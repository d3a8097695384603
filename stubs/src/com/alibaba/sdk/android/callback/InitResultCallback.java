// Stand-in for the Alibaba one SDK (com.alibaba.sdk.android.callback.InitResultCallback): the init result.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
