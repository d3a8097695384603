// Stand-in for the richinfo app update framework (cn.richinfo.fmk.appupdate.DefaultUpdateObserver): takes
// the download's address, passes each state on to the screen's ActivityCallBack on the main thread and,
// when asked to, shows the download in one notification (title, icon, ticker, progress).
package cn.richinfo.fmk.appupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class DefaultUpdateObserver extends AUpdateObserver {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "app_update";

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private final String mTitle;
	private final int mIcon;
	private final String mTicker;
	private final String mUrl;
	private final boolean mShowNotification;
	private final ActivityCallBack mCallBack;

	/** 点击意图、包名和广播动作这里只是接受 */
	public DefaultUpdateObserver(Context context, Intent clickIntent, String packageName, String title,
			int icon, String ticker, String url, boolean showNotification, String action,
			ActivityCallBack callBack) {
		mContext = context.getApplicationContext();
		mTitle = title;
		mIcon = icon;
		mTicker = ticker;
		mUrl = url;
		mShowNotification = showNotification;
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
				if (mShowNotification) {
					showNotification(state, progress);
				}
				mCallBack.update(state, progress);
			}
		});
	}

	/** 通知栏：下载中显示进度，结束时显示下载完成或下载失败 */
	private void showNotification(int state, int progress) {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(mIcon).setContentTitle(mTitle).setTicker(mTicker);
		if (state == AppUpdate.STATE_DOWNING) {
			builder.setOngoing(true).setProgress(100, progress, false).setContentText(progress + "%");
		} else {
			builder.setAutoCancel(true).setContentText(state == AppUpdate.STATE_COMPLETE ? "下载完成" : "下载失败");
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
