/*
 * Shows the update prompt and tracks the download. jump2me packs the server's update data into
 * extras; onCreate rebuilds an UpDateinfo from them, and init either finishes quietly when there
 * is no download URL or shows a check dialog. update_model 1 means a forced update and any other
 * value a manual one. In forced mode, OK swaps the check dialog for a non-cancelable progress
 * dialog that AppUpdateDownloadCallBack feeds through updateProgress. Every dialog's dismiss
 * listener finishes the activity, so detaching that listener before closing the check dialog is
 * what keeps the activity alive in forced mode.
 */
package com.galvadex.carWash.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.richinfo.fmk.appupdate.ActivityCallBack;
import cn.richinfo.fmk.appupdate.AppUpdate;

import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.update.AppUpdateManager;
import com.galvadex.carWash.update.UpDateinfo;
import com.galvadex.carWash.update.util.AppUpdatePreference;
import com.galvadex.carWash.util.UiHelper;

public class AppUpdateActivity extends BaseActivity {

	private Dialog mCheckUpdateDialog = null;
	private UpDateinfo mUpDateinfo;

	/**
	 * No-argument constructor, which the framework uses when it starts the activity from an
	 * Intent.
	 */
	public AppUpdateActivity() {}

	/**
	 * onCreate replaces mUpDateinfo from the intent extras, so a value passed here is overwritten
	 * whenever extras are present.
	 */
	public AppUpdateActivity(UpDateinfo upDateinfo) {
		super();
		this.mUpDateinfo = upDateinfo;
	}

	// 输入、返回参数键
	static final String EXA_RESPONSE_LASTVERSION = "responseLastVersion";
	static final String EXA_RESPONSE_URL = "responseUrl";
	static final String EXA_FIXLOG = "fixLog";
	static final String EXA_FILESIZE = "fileSize";
	static final String EXA_RESPONSE_FP = "responseFP";
	static final String EXA_IS_UPDTAE_TOAST = "isUpdateToast";
	/**
	 * Result extra set to true by closeActivityAndExit.
	 */
	static final String EXA_RESULT_IS_FINISH = "isFinish";
	private Context mContext;

	// 版本号
	private String last_version;

	// 下载地址
	private String update_url;

	// 更新界面
	private Dialog update_dialog;

	private TextView textversion;

	private ProgressBar progress_bar;

	private Button dialog_ok;

	private Button dialog_cancel;

	/**
	 * True from the first downloading event until failure or completion; it makes the one-time
	 * button and text setup in state 0 run only once.
	 */
	private boolean mIsAppDownloading;

	/**
	 * responseFP is reduced to 0 or 1 (for example 5 becomes 1), and init treats 1 as forced.
	 * FLAG_ACTIVITY_NEW_TASK allows a context that is not an activity to start this.
	 */
	public static void jump2me(Context context, int responseFP,
			String responseLastVersion, String responseUrl, String fixLog,
			String fileSize) {
		Bundle bundle = new Bundle();
		bundle.putInt(AppUpdateActivity.EXA_RESPONSE_FP,
				(0 == responseFP) ? 0 : 1);
		bundle.putString(AppUpdateActivity.EXA_RESPONSE_LASTVERSION,
				responseLastVersion);
		bundle.putString(AppUpdateActivity.EXA_RESPONSE_URL, responseUrl);
		bundle.putString(AppUpdateActivity.EXA_FIXLOG, fixLog);
		bundle.putString(AppUpdateActivity.EXA_FILESIZE, fileSize);

		Intent intent = new Intent(context, AppUpdateActivity.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle recBundle = getIntent().getExtras();

		// Without extras there is nothing to show, so the activity closes at once.
		if (null == recBundle) {
			finish();
		} else {
			mUpDateinfo = UpDateinfo.of(recBundle.getInt(EXA_RESPONSE_FP), recBundle.getString(EXA_RESPONSE_LASTVERSION),
					recBundle.getString(EXA_FIXLOG), recBundle.getString(EXA_FILESIZE), recBundle.getString(EXA_RESPONSE_URL));
			init(this);
		}
	}

	public void init(Context context) {
		mContext = context;
		UpDateinfo.DataBean data = mUpDateinfo.getData();
		int responseFp = data.getUpdate_model();
		String fixLog = data.getVer_desc();
		String fileSize = data.getVer_filesize() + "";
		update_url = data.getAddress();
		last_version = data.getVer();
		// Any update_model other than 1, including 0 or unknown values, gives the manual,
		// cancelable dialog.
		boolean isManualUpdate = responseFp != 1;
		boolean isUpdateToast = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			String version = info.versionName;
			// isUpdateToast becomes true only when the installed versionName equals the server's
			// version; it is used only on the no-URL path.
			if (version.equals(last_version)) {
				isUpdateToast = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// An empty URL means no download. The activity finishes without a dialog and shows the
		// toast only if the versions matched.
		if (TextUtils.isEmpty(update_url)) {
			AppUpdatePreference.delUpdateApk(context);
			if (isUpdateToast) {
				UiHelper.showToast(context, R.string.no_update);
			}
			finish();
		} else {
			// The APK path derived from the URL is stored before the dialog appears.
			AppUpdatePreference.setUpdateApkPath(
					AppUpdate.getFileNamePath(update_url), context);

			// A newline is added only in front of non-empty text, so empty parts leave no blank
			// lines. For example "修复" becomes "\n修复".
			fixLog = TextUtils.isEmpty(fixLog) ? fixLog : ("\n" + fixLog);
			fileSize = TextUtils.isEmpty(fileSize) ? fileSize
					: ("\n" + mContext.getString(R.string.file_size, fileSize));

			String dialogTitle = "";
			String dialogSummary = "";
			if (isManualUpdate) {
				dialogTitle = mContext.getString(R.string.check_update);

				dialogSummary = mContext.getString(R.string.new_version)
						+ last_version + fixLog + fileSize;
			} else {
				dialogTitle = mContext.getString(R.string.auto_update);

				dialogSummary = mContext.getString(R.string.new_version)
						+ last_version + fixLog + fileSize + "\n"
						+ mContext.getString(R.string.auto_update_suffix);
			}
			mCheckUpdateDialog = createCheckUpdateDialog(dialogTitle,
					dialogSummary, isManualUpdate);
			mCheckUpdateDialog.show();
		}
	}

	/**
	 * Sets RESULT_OK with EXA_RESULT_IS_FINISH true before finishing; it is used by the
	 * forced-mode cancel and the progress dialog's cancel.
	 */
	private void closeActivityAndExit() {
		Intent intent = new Intent();
		intent.putExtra(EXA_RESULT_IS_FINISH, true);
		setResult(RESULT_OK, intent);
		finish();
	}

	private Dialog createCheckUpdateDialog(String dialogTitle,
			String dialogSummary, boolean isManualUpdate) {
		Dialog updateDialog = new Dialog(mContext, R.style.update_activity_dialog);
		View checkUpdateView = LayoutInflater.from(mContext).inflate(
				R.layout.pg_update_dialog_layout, null);
		TextView titleTV = (TextView) checkUpdateView
				.findViewById(R.id.title);
		TextView summaryTV = (TextView) checkUpdateView
				.findViewById(R.id.summary);
		Button okBtn = (Button) checkUpdateView.findViewById(R.id.btn_ok);
		Button cancleBtn = (Button) checkUpdateView
				.findViewById(R.id.btn_cancle);
		updateDialog.setContentView(checkUpdateView);
		titleTV.setText(dialogTitle);
		summaryTV.setText(dialogSummary);

		okBtn.setText(R.string.update_now);
		cancleBtn.setText(R.string.later);
		okBtn.setOnClickListener(new OnOKBtnClickListener(isManualUpdate));
		cancleBtn
				.setOnClickListener(new OnCancleBtnClickListener(isManualUpdate));
		// A forced prompt cannot be closed with back or by tapping outside; it closes only through
		// its buttons.
		if (!isManualUpdate) {
			updateDialog.setCancelable(false);
		}
		updateDialog.setOnDismissListener(new OnDialogDismissListener());
		return updateDialog;
	}

	/**
	 * Dismisses the dialog, which also fires its dismiss listener, and clears the field only if
	 * the dialog was showing.
	 */
	private void closeCheckUpdateDialog() {
		if ((null != mCheckUpdateDialog) && mCheckUpdateDialog.isShowing()) {
			mCheckUpdateDialog.dismiss();
			mCheckUpdateDialog = null;
		}
	}

	private Dialog createDownloadProgressDialog() {
		Dialog updateDialog = new Dialog(mContext, R.style.update_activity_dialog);
		View updateView = LayoutInflater.from(mContext).inflate(
				R.layout.pg_appupdate_dialog, null);
		updateDialog.setContentView(updateView);
		progress_bar = (ProgressBar) updateDialog
				.findViewById(R.id.progress_bar);
		textversion = (TextView) updateDialog.findViewById(R.id.textversion);
		dialog_ok = (Button) updateDialog.findViewById(R.id.dialog_button_ok);
		dialog_cancel = (Button) updateDialog
				.findViewById(R.id.dialog_button_cancel);
		// Starts a download again with the same URL and version; this button is shown as retry or
		// install depending on updateProgress.
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUpdateManager updateManager = new AppUpdateManager();

				updateManager.beginToDownload(mContext, update_url,
						last_version, new AppUpdateDownloadCallBack());

			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivityAndExit();
			}
		});
		updateDialog.setCancelable(false);
		updateDialog.setOnDismissListener(new OnDialogDismissListener());
		return updateDialog;
	}

	private class OnOKBtnClickListener implements View.OnClickListener {
		/**
		 * 是否手动检查更新
		 */
		private boolean isManualUpdate = true;

		private OnOKBtnClickListener(boolean isManualUpdate) {
			this.isManualUpdate = isManualUpdate;
		}

		@Override
		public void onClick(View v) {
			if (!isManualUpdate) {
				// 强制更新在本界面显示下载进度，关闭询问框不结束界面
				mCheckUpdateDialog.setOnDismissListener(null);
			}
			// In manual mode the dismiss listener is still attached, so this finishes the
			// activity. The download started below still goes ahead, but no progress dialog exists
			// to show it.
			closeCheckUpdateDialog();
			if (!isManualUpdate) {
				update_dialog = createDownloadProgressDialog();
				update_dialog.show();
			}
			AppUpdateManager updateManager = new AppUpdateManager();

			updateManager.beginToDownload(mContext, update_url,
					last_version, new AppUpdateDownloadCallBack());

		}
	}

	private class OnCancleBtnClickListener implements View.OnClickListener {
		/**
		 * 是否手动检查更新
		 */
		private boolean isManualUpdate = true;

		private OnCancleBtnClickListener(boolean isManualUpdate) {
			this.isManualUpdate = isManualUpdate;
		}

		@Override
		public void onClick(View v) {
			// Closing the dialog already finishes the activity through its dismiss listener;
			// forced mode also sets the finish result first.
			closeCheckUpdateDialog();
			if (!isManualUpdate) {
				closeActivityAndExit();
			} else {
				finish();
			}
		}
	}

	private class OnDialogDismissListener implements
			DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			finish();
		}
	}

	private class AppUpdateDownloadCallBack extends ActivityCallBack {

		@Override
		public void update(int state, int progress) {
			Log.d("down1", "progress====" + progress);
			// Progress is shown only while the progress dialog is up; in manual mode update_dialog
			// stays null and updates are only logged.
			if (null != update_dialog && update_dialog.isShowing()) {
				updateProgress(state, progress);
			}
		}

	}

	/**
	 * State 0 means downloading, 1 failed and 2 complete; other values are ignored. The view
	 * changes go through runOnUiThread, which runs them at once on the UI thread and posts them
	 * from any other thread.
	 */
	public void updateProgress(int state, final int progress) {

		switch (state) {
		case 0: // 下载中

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("", "STATE_DOWNING = " + progress);
					progress_bar.setProgress(progress);
					if (!mIsAppDownloading) {
						dialog_ok.setEnabled(false);
						dialog_cancel.setEnabled(true);
						textversion.setText(R.string.downloading);
						mIsAppDownloading = true;
					}
				}
			});

			break;
		case 1: // 下载失败

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog_ok.setEnabled(true);
					dialog_ok.setText(R.string.retry);
					dialog_cancel.setEnabled(true);
					dialog_cancel.setText(R.string.later);
					textversion.setText(R.string.download_failed);
					// Clearing the flag lets the next state-0 event redo the downloading setup
					// after a retry.
					mIsAppDownloading = false;
				}
			});
			break;
		case 2: // 下载完成

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress_bar.setProgress(progress);
					progress_bar.invalidate();
					dialog_ok.setEnabled(true);
					dialog_ok.setText(R.string.install_now);
					dialog_cancel.setEnabled(true);
					dialog_cancel.setText(R.string.later);
					textversion.setText(R.string.download_complete);
					mIsAppDownloading = false;
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses any dialog still showing before the window goes away; the dismiss listener's
	 * finish has no further effect here.
	 */
	@Override
	protected void onDestroy() {
		if ((null != mCheckUpdateDialog) && mCheckUpdateDialog.isShowing()) {
			mCheckUpdateDialog.dismiss();
			mCheckUpdateDialog = null;
		}
		if ((null != update_dialog) && update_dialog.isShowing()) {
			update_dialog.dismiss();
			update_dialog = null;
		}
		super.onDestroy();
	}
}
