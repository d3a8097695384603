/*
 * A loading placeholder whose text leaves the loading state only through a delayed runnable. Start
 * shows the spinner and schedules it; when it fires while the state is still loading and the view
 * is shown, it chooses no-data or failed from the current network connection. The view's own click
 * handler routes taps to the listener: onClick while loading, otherwise it restarts loading and
 * then calls onReLoad. If the view is not shown when the timeout fires, it stays in loading.
 */
package com.lanretra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载进度页，常作为列表的空视图：Start 后显示加载中；加载超时仍在显示时，
 * 有网络显示“暂无数据”，没有网络显示“加载失败”，两者点击都会重新加载（回调 onReLoad）。
 */
public class LoadProgress extends FrameLayout {

	private static final int STATE_LOADING = 0;
	private static final int STATE_FAILED = 1;
	private static final int STATE_NO_DATA = 2;

	/**
	 * 加载开始后这么久仍在显示即结束加载状态
	 */
	private static final long LOADING_TIMEOUT = 10000;

	private static final String NO_DATA_TEXT = "暂无数据，点击重新加载";

	private int mState = STATE_LOADING;

	private ImageView mImage;
	private ProgressBar mProgress;
	private TextView mInfo;

	private onProgressClickListener mListener;

	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// isShown is false when this view or an ancestor is not visible or it is not attached,
			// and in that case no result is shown.
			if (mState == STATE_LOADING && isShown()) {
				if (isNetworkConnected()) {
					showResult(STATE_NO_DATA, NO_DATA_TEXT);
				} else {
					showResult(STATE_FAILED, getResources().getString(R.string.a_progress_loadfailed));
				}
			}
		}
	};

	public LoadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.a_common_loadprogress, this);
		mImage = (ImageView) findViewById(R.id.loading_showimage);
		mProgress = (ProgressBar) findViewById(R.id.loading_progress);
		mInfo = (TextView) findViewById(R.id.loading_info);

		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing, not even a reload, so the result text
				// stays.
				if (mListener == null) {
					return;
				}
				if (mState == STATE_LOADING) {
					mListener.onClick(v);
				} else {
					// A reload first goes back to the loading display and restarts the 10 s
					// timeout, then lets the listener fetch again.
					Start(getResources().getString(R.string.a_progress_loading));
					mListener.onReLoad(v);
				}
			}
		});
	}

	/**
	 * 显示加载中
	 */
	public void Start(String msg) {
		// Removing a pending timeout first means a repeated Start restarts the 10 s window instead
		// of letting an earlier one end the new load early.
		removeCallbacks(mTimeoutRunnable);
		mState = STATE_LOADING;
		mImage.setImageResource(R.drawable.a_common_loadprogress_loading);
		mProgress.setVisibility(View.VISIBLE);
		mInfo.setText(msg);
		postDelayed(mTimeoutRunnable, LOADING_TIMEOUT);
	}

	public void setProgressClickListener(onProgressClickListener listener) {
		mListener = listener;
	}

	/**
	 * Both end states share the no-data image; only mState and the text differ.
	 */
	private void showResult(int state, String info) {
		mState = state;
		mImage.setImageResource(R.drawable.a_common_no_data);
		mProgress.setVisibility(View.GONE);
		mInfo.setText(info);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 点击回调：加载中点击回调 onClick，加载结束后点击回调 onReLoad
	 */
	public interface onProgressClickListener {
		void onReLoad(View v);

		void onClick(View v);
	}
}
