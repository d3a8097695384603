// Stand-in for the richinfo app update framework (cn.richinfo.fmk.appupdate.DefaultUpdateObserver): takes
// the download's address and passes each state on to the screen's ActivityCallBack on the main thread.
package cn.richinfo.fmk.appupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class DefaultUpdateObserver extends AUpdateObserver {

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final String mUrl;
	private final ActivityCallBack mCallBack;

	/** 通知栏相关的参数（点击意图、包名、标题、图标、提示、广播动作）这里只是接受，进度只交给 callBack */
	public DefaultUpdateObserver(Context context, Intent clickIntent, String packageName, String title,
			int icon, String ticker, String url, boolean showNotification, String action,
			ActivityCallBack callBack) {
		mUrl = url;
		mCallBack = callBack;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void update(final int state, final int progress) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				mCallBack.update(state, progress);
			}
		});
	}
}
