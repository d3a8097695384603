/*
 * A pull-to-refresh ListView run entirely from onTouchEvent. The top padding of a header container
 * decides how much of the hint view shows: the drag distance is divided by PULL_RATIO and added to
 * the resting height, and reaching the hint's full height switches between the pull and release
 * states. Lifting in release enters refreshing, keeps the whole hint shown and runs the task on
 * the spot; notifyTaskFinished returns to done. Dragging does nothing until
 * setPullnReleaseHintView has been called, and updateHint turns the state into the visible pull or
 * wait view, arrow and text.
 */
package com.lanretra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表。头部提示视图（a_common_list_header_hint 布局）由 setPullnReleaseHintView 给出：
 * 列表在顶端时下拉展开头部，拉过提示视图高度后松手即进入刷新状态并执行 setTask 给的任务，
 * 任务完成后调用 notifyTaskFinished 收起头部。
 */
public class LanreTra extends ListView {

	/**
	 * 手指移动距离与头部展开距离之比
	 */
	private static final float PULL_RATIO = 2f;

	/**
	 * Done is at rest, pull is dragged but not far enough, release is far enough to refresh on
	 * lift, and refreshing lasts until notifyTaskFinished.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private int mState = STATE_DONE;

	/**
	 * 头部容器，提示视图放在里面，用顶部内边距控制露出的高度
	 */
	private LinearLayout mHeader;

	private View mHintView;
	private View mPullView;
	private View mWaitView;
	private View mArrow;
	private TextView mHintText;
	private int mHintHeight;

	/**
	 * 平时头部露出的高度
	 */
	private int mTopHeadHeight;

	private View mBottomFooter;

	private Runnable mTask;

	/**
	 * 开始下拉时手指的位置，-1 表示还没开始
	 */
	private float mStartY = -1;
	private boolean mPulling;

	public LanreTra(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The container goes in as a non-selectable header at flat position 0, which is the row
		// setSelection(0) scrolls to during a drag.
		addHeaderView(mHeader, null, false);
	}

	public void setTopHeadHeight(int height) {
		mTopHeadHeight = height;
		setHeaderHeight(height);
	}

	/**
	 * 列表最后留出的空白高度
	 */
	public void setBottomFooterHeight(int height) {
		if (mBottomFooter == null) {
			mBottomFooter = new View(getContext());
			// The spacer is created on the first call only; later calls just resize it, so the
			// list never gains a second footer.
			addFooterView(mBottomFooter, null, false);
		}
		mBottomFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void setPullnReleaseHintView(View hintView) {
		mHintView = hintView;
		mHeader.addView(hintView);
		mPullView = hintView.findViewById(R.id.list_header_hint_pull);
		mWaitView = hintView.findViewById(R.id.list_header_hint_wait);
		mArrow = hintView.findViewById(R.id.list_header_hint_arrow);
		mHintText = (TextView) hintView.findViewById(R.id.list_header_hint_txt_hint);
		mHintHeight = hintView.getLayoutParams().height;	// 调用者都给出提示视图的高度
		updateHint();
		// Padding set before the hint existed was computed with a hint height of 0, so it is
		// applied again with the real height.
		setHeaderHeight(mTopHeadHeight);
	}

	public void setHeaderBackgroudColor(int color) {
		mHeader.setBackgroundColor(color);
	}

	/**
	 * 松手刷新时执行的任务（在界面线程执行）
	 */
	public void setTask(Runnable task) {
		mTask = task;
	}

	/**
	 * 刷新任务完成，收起头部
	 */
	public void notifyTaskFinished() {
		mState = STATE_DONE;
		updateHint();
		setHeaderHeight(mTopHeadHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPulling = false;
			// Only a press made while the list sits at its very top can start a pull; otherwise -1
			// leaves that to a later MOVE.
			mStartY = isAtTop() ? ev.getY() : -1;
			break;

		case MotionEvent.ACTION_MOVE:
			// 刷新中也可再次下拉：列表的使用者再次执行任务时会先收起上一次没有结果的刷新
			if (mHintView == null) {
				break;
			}
			if (mStartY < 0) {
				// 从中间滚动到顶端后才开始计算下拉
				if (isAtTop()) {
					mStartY = ev.getY();
				}
				break;
			}
			// For example, a 300 px drag with a resting height of 0 gives 150 px shown; with a
			// hint height of 120 that passes the threshold, so the state becomes release.
			int offset = (int) ((ev.getY() - mStartY) / PULL_RATIO);
			if (offset > 0) {
				mPulling = true;
				int visible = mTopHeadHeight + offset;
				setHeaderHeight(visible);
				int state = visible >= mHintHeight ? STATE_RELEASE : STATE_PULL;
				if (state != mState) {
					mState = state;
					updateHint();
				}
				// This keeps the list pinned at the header while the event is consumed, so the
				// drag grows the header instead of scrolling the rows.
				setSelection(0);
				return true;
			} else if (mPulling) {
				// 推回原处，恢复普通滚动
				mPulling = false;
				mState = STATE_DONE;
				updateHint();
				setHeaderHeight(mTopHeadHeight);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mPulling) {
				mPulling = false;
				// A cancel never starts a refresh, even in the release state; only a real lift
				// does.
				if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					mState = STATE_REFRESHING;
					updateHint();
					// Refreshing keeps the whole hint in view, which means a top padding of 0.
					setHeaderHeight(mHintHeight);
					if (mTask != null) {
						// The task runs synchronously inside the touch handler, and the header
						// stays open until notifyTaskFinished.
						mTask.run();
					}
				} else {
					mState = STATE_DONE;
					updateHint();
					setHeaderHeight(mTopHeadHeight);
				}
				// 列表已收到按下事件，补一个取消，避免松手时点中条目
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				// obtain made a copy of ev, so recycle returns only the copy to the pool while ev
				// stays usable.
				cancel.recycle();
				return true;
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/**
	 * 头部露出 visible 像素：提示视图底部对齐，超出部分被裁掉
	 */
	private void setHeaderHeight(int visible) {
		// For example, with a hint height of 120, visible 0 gives padding -120 and hides the hint
		// above the container, while visible 120 gives 0 and shows all of it.
		mHeader.setPadding(0, visible - mHintHeight, 0, 0);
	}

	private void updateHint() {
		if (mHintView == null) {
			// Setters and notifyTaskFinished can call this before a hint view exists, and the
			// child views are looked up only once it is set.
			return;
		}
		boolean refreshing = mState == STATE_REFRESHING;
		mPullView.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		mWaitView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// The arrow turns over only in release; in pull, done and refreshing it points back at 0°.
		mArrow.setRotation(mState == STATE_RELEASE ? 180f : 0f);
		mHintText.setText(mState == STATE_RELEASE ? R.string.a_list_hint_release_to_refresh
				: R.string.a_list_hint_pulldown_to_refresh);
	}
}
