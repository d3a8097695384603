// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a side menu view that holds
// the menu (behind) and the content (above); opening shifts the content aside to bare the menu, and a tap
// on the bared content closes it. No drag opens it: the app only sets TOUCHMODE_NONE.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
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
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 只有 TOUCHMODE_NONE：拖动不打开菜单 */
	public void setTouchModeAbove(int mode) {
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
		// The content jumps aside in one step, where SlidingMenu slides it over with an animation,
		// so the open and close listeners here run at once, with nothing to wait for.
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			return onContent(mDownX);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!onContent(mDownX)) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}
}
