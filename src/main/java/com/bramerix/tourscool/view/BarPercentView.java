/*
 * Draws two rounded rectangles: the full track in the divider colour, then a fill whose right edge
 * is the given percentage of the width.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bramerix.tourscool.R;

/**
 * 百分比横条：底色整条，前景按百分比(0..100)从左填充
 */
public class BarPercentView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Expected from 0 to 100 and not clamped here.
     */
    private float percentage;

    public BarPercentView(Context context) {
        this(context, null);
    }

    public BarPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(getResources().getColor(R.color.home_divider));
        barPaint.setColor(getResources().getColor(R.color.main_blue));
    }

    /**
     * Set by the ObjectAnimator of the comment score rows ("percentage").
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius gives both bars round ends.
        float radius = getHeight() / 2f;
        // One RectF is reused for both bars, so onDraw allocates nothing.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backPaint);
        // Example: a width of 300 and a percentage of 40 put the fill's right edge at 120; at 0
        // the fill has no width.
        rect.right = getWidth() * percentage / 100f;
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
