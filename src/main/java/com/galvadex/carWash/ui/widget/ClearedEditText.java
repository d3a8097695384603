/*
 * An EditText that puts a clear icon in its right compound-drawable slot while it has focus and
 * holds text; lifting a finger on that icon empties the field. It registers itself as its own
 * focus listener and text watcher, and focus changes, text changes and touches all go through
 * setClearIconVisible. The public setOnFocusChangeListener only stores an outside listener, which
 * onFocusChange calls after its own work, so callers cannot replace the internal listener. It can
 * also play a short horizontal shake.
 */
package com.galvadex.carWash.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.galvadex.carWash.R;
import com.galvadex.carWash.library.util.EvtLog;
import com.galvadex.carWash.util.UiHelper;

/**
 * 带删除按钮的编辑框
 *
 */
public class ClearedEditText extends EditText implements View.OnFocusChangeListener,
        TextWatcher {

    /**
     * Tracks the last focus state so that text changes only switch the icon while the field is
     * focused.
     */
    private boolean hasFoucs;

    /**
     * When false, setClearIconVisible does nothing and the right drawable stays as it is.
     */
    private boolean mClearEnable = true;

    /**
     * Taken from the right drawable set in XML, or from the default delete icon when none was set.
     */
    private Drawable mClearDrawable;

    private View.OnFocusChangeListener mFocusChangeListener;

    /**
     * Both shorter constructors end up here, so init runs exactly once per instance.
     */
    public ClearedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setClearEnable(boolean clearEnable) {
        this.mClearEnable = clearEnable;
    }

    public ClearedEditText(Context context) {
        this(context, null);
    }

    public ClearedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init() {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
        // drawable.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(
                    R.drawable.pg_common_ic_del_small_press);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have empty bounds and would not show.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth()
                , mClearDrawable.getIntrinsicHeight());
        this.setCompoundDrawablePadding(UiHelper.dipToPixels(getContext(), 5));
        // Calls super so the listener is really registered; the override below would only store it
        // in mFocusChangeListener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        EvtLog.d("ClearedEditText", getId() + " ClearedEditText init");
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.mFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = true;

        // No right drawable means the icon is hidden, so touches behave like a plain EditText.
        if (this.getCompoundDrawables()[2] == null) {
            ret = super.onTouchEvent(event);
        } else {

            // Hit-tests the strip holding the icon and its padding. Example: width 300, total
            // right padding 60 and right padding 10 give a hit for x between 240 and 290.
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                    && (event.getX() < (getWidth() - getPaddingRight()));

            // 因为去除touch事件时也会多次调用，所以做多次检测，在两部分多增加检测
            int action = event.getAction();
            // Down and move inside the icon are consumed and return true, so the field does not
            // move its cursor or start a selection; only the up event clears the text.
            boolean isResetText = isInnerWidth && (MotionEvent.ACTION_UP == action
                    || MotionEvent.ACTION_DOWN == action
                    || MotionEvent.ACTION_MOVE == action);
            if (isResetText) {

                if (MotionEvent.ACTION_UP == action) {
                    // Clearing the text fires onTextChanged, which hides the icon while focused.
                    setText("");
                }
            } else {
                ret = super.onTouchEvent(event);
            }
        }

        return ret;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        hasFoucs = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon appears only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (mFocusChangeListener != null) {
            mFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    public void setClearIconVisible(boolean visible) {
        if (mClearEnable) {
            Drawable right = visible ? mClearDrawable : null;
            // Only the right slot changes; the other three drawables are passed back unchanged.
            setCompoundDrawables(getCompoundDrawables()[0]
                    , getCompoundDrawables()[1]
                    , right
                    , getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // Moves 10 px to the right and back. CycleInterpolator repeats the motion counts times
        // within the 1000 ms, so shakeAnimation(5) shakes five times in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
