package com.prinetro.fire233.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with round ends: a light track and, over it, a bar as long as
 * progress / max of the width.
 */
public class RoundCornerProgressBar extends View {

    private float mProgress = 0;
    private float mMax = 100;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(Color.parseColor("#DDDDDD"));
        mProgressPaint.setColor(Color.parseColor("#FF8C00"));
    }

    /**
     * No range check happens here; onDraw clamps the value when drawing.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setMax(float max) {
        mMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // A radius of half the height makes both ends semicircles.
        float radius = height / 2;

        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);

        // Only the track is drawn when max is zero or less, which avoids dividing by zero, or when
        // progress is zero or less.
        if (mMax > 0 && mProgress > 0) {
            // Progress above max is clamped. For example, width 200, progress 30 and max 120 give
            // 50 px.
            float progressWidth = width * Math.min(mProgress, mMax) / mMax;
            mRect.set(0, 0, progressWidth, height);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
