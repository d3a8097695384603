// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a side menu view that holds
// the menu (behind) and the content (above); opening shifts the content aside to bare the menu, a tap on
// the bared content closes it, and a drag opens it as the above touch mode allows.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private final int mTouchMargin;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private boolean mMenuShowing;
	private float mDownX;
	private OnOpenListener mOpenListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** 菜单打开时内容仍露出的宽度 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		layoutBehind();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		place();
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		place();
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.gravity = Gravity.LEFT;
		lp.rightMargin = mBehindOffset;
		mBehind.setLayoutParams(lp);
		place();
	}

	/** 按开关状态摆放内容：打开时把内容移到菜单一侧之外 */
	private void place() {
		int shift = mMenuShowing ? Math.max(getWidth() - mBehindOffset, 0) : 0;
		mAbove.setTranslationX(shift);
		mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		place();
	}

	/** 打开时按在露出的内容上 */
	private boolean onContent(float x) {
		return mMenuShowing && x >= mAbove.getTranslationX();
	}

	/** 关闭时从这里开始的拖动可否打开菜单 */
	private boolean touchOpens(float x) {
		return mTouchModeAbove == TOUCHMODE_MARGIN && x <= mTouchMargin;
	}

	private float openDistance(MotionEvent ev) {
		return ev.getX() - mDownX;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return onContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			return !mMenuShowing && touchOpens(mDownX) && openDistance(ev) > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuShowing ? !onContent(mDownX) : !touchOpens(mDownX)) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mMenuShowing) {
				showContent();
			} else if (openDistance(ev) > mTouchSlop) {
				showMenu();
			}
		}
		return true;
	}
}
