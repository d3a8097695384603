/*
 * A list footer whose single status is changed only through setStatus, which shows the one
 * matching child view and cancels any pending timeout. onLoadingStarted schedules a 10 s runnable
 * on a main-looper Handler that turns a footer still loading into failed; hide or onNoMoreData
 * before then stops that from happening. The child views are looked up in onFinishInflate, so the
 * status calls rely on the view having been inflated from its layout.
 */
package com.lanretra.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanretra.R;

/**
 * 列表底部加载条，由 a_common_list_footer_loader_view 布局生成。状态：
 * 0 隐藏（可自动加载下一页），1 加载中，2 没有更多数据，3 加载失败（加载超时未结束）。
 * 隐藏时内容高度为 0，列表底部不留空白。
 */
public class ListFooterLoadView extends LinearLayout {

	private static final int STATUS_HIDE = 0;
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_NO_MORE = 2;
	private static final int STATUS_FAILED = 3;

	/**
	 * 加载开始后这么久仍未结束（没有 hide / onNoMoreData）即视为失败
	 */
	private static final long LOADING_TIMEOUT = 10000;

	private int mStatus = STATUS_HIDE;

	/**
	 * 超时用主线程 Handler 计时，列表滚动使底部条暂时离开窗口时也照常计时
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private View mFooterView;
	private View mLoading;
	private View mNoMore;
	private View mFailed;

	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mStatus == STATUS_LOADING) {
				setStatus(STATUS_FAILED);
			}
		}
	};

	public ListFooterLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = findViewById(R.id.list_footer_view);
		mLoading = findViewById(R.id.list_footer_loading);
		mNoMore = findViewById(R.id.list_footer_no_more);
		mFailed = findViewById(R.id.list_footer_failed);
		// Starting hidden means the list shows no blank space before the first page loads.
		setStatus(STATUS_HIDE);
	}

	public int getStatus() {
		return mStatus;
	}

	public void hide() {
		setStatus(STATUS_HIDE);
	}

	public void onLoadingStarted() {
		setStatus(STATUS_LOADING);
		// setStatus has already removed any pending timeout, so calling this twice restarts the
		// window rather than stacking two timeouts.
		mHandler.postDelayed(mTimeoutRunnable, LOADING_TIMEOUT);
	}

	public void onNoMoreData() {
		setStatus(STATUS_NO_MORE);
	}

	private void setStatus(int status) {
		// Because every status change cancels the timeout, a status set before it fires is never
		// overwritten by failed.
		mHandler.removeCallbacks(mTimeoutRunnable);
		mStatus = status;
		mFooterView.setVisibility(status == STATUS_HIDE ? View.GONE : View.VISIBLE);
		mLoading.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
		mNoMore.setVisibility(status == STATUS_NO_MORE ? View.VISIBLE : View.GONE);
		mFailed.setVisibility(status == STATUS_FAILED ? View.VISIBLE : View.GONE);
	}
}
