/*
 * Draws a bitmap drawable itself by filling a rounded rectangle inside the padding with a
 * BitmapShader whose matrix does a centre crop, so scaleType plays no part on that path. Each
 * onDraw rebuilds the shader and matrix from the current size; other drawables, or an unmeasured
 * view, fall back to ImageView's normal drawing without rounding.
 */
package com.galvadex.carWash.bill.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：位图按 centerCrop 铺满后裁成圆角矩形；不是位图的图片照常绘制
 */
public class RoundImageView extends ImageView {

    /**
     * 圆角半径（dp）
     */
    private static final int CORNER_RADIUS_DP = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // centerCrop：按较大的比例缩放并居中
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The larger ratio makes the bitmap cover both sides; e.g. a 200x100 bitmap in a 100x100
        // area gives max(0.5, 1) = 1, and the translate below shifts x by (100 - 200) / 2 = -50 so
        // the middle 100 pixels show.
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        // setScale replaces the whole matrix, so nothing carries over from the previous draw.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);

        // Converts dp to pixels, e.g. 8 dp at density 2 gives a 16 px radius.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
