/*
 * A vertical letter index. onDraw splits the view height evenly among the letters from
 * setAlphabet, and onTouchEvent maps the touch's y to those same cells. The two share mChoose: a
 * touch sets it and highlights that cell, while release or a new alphabet resets it to -1. Each
 * change calls invalidate so the highlight is repainted. The listener hears only when the chosen
 * index changes, never on release.
 */
package com.galvadex.carWash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排显示 setAlphabet 给的字母表，手指按下或滑过某个字母时回调该字母的位置
 */
public class SideBar extends View {

    /**
     * 字母表，由 setAlphabet 给出
     */
    private String[] mAlphabet = {};

    private onLetterTouchedChangeListener mListener;

    /**
     * 当前按住的字母位置，-1 表示没有按住
     */
    private int mChoose = -1;

    /**
     * One paint serves every letter, so onDraw must set its color and typeface again before each
     * drawText.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp is converted to pixels with the display metrics, so the letters follow the user's
        // font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAlphabet(String[] alphabet) {
        mAlphabet = alphabet;
        // Clearing the choice stops an index from the old alphabet from highlighting a letter in
        // the new one.
        mChoose = -1;
        invalidate();
    }

    public void setOnLetterTouchedChangeListener(onLetterTouchedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mAlphabet.length;
        // Without letters there are no cells, and returning here also avoids dividing the height
        // by zero.
        if (count == 0) {
            return;
        }
        float cellHeight = (float) getHeight() / count;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // This centres the glyphs in a cell. Ascent is negative and descent positive, so
        // subtracting their mean from the cell's middle puts the text's middle there. For example,
        // with cell 40, ascent -11 and descent 3, the baseline is 20 - (-4) = 24.
        float baseline = cellHeight / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < count; i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
            mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(mAlphabet[i], x, cellHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mAlphabet.length;
        // This uses the same equal split as onDraw. With height 440 and 22 letters, y = 70 gives
        // (int)(70 / 440 * 22) = 3, the fourth letter. A y past the bottom gives an index of count
        // or more, which the range check ignores; a zero height yields -1.
        int position = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * count);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 按住时加浅色底，字母变化才回调
                setBackgroundColor(0x22000000);
                if (position != mChoose && position >= 0 && position < count) {
                    mChoose = position;
                    if (mListener != null) {
                        mListener.onTouchedLetterChange(position);
                    }
                    invalidate();
                }
                // Returning true for DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Release only clears the highlight; the listener keeps the last position it was
                // given.
                mChoose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 按住的字母变化时回调
     */
    public interface onLetterTouchedChangeListener {
        void onTouchedLetterChange(int position);
    }
}
