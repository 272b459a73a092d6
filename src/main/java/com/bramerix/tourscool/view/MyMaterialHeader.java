/*
 * onMoving stores the pull fraction and whether the refresh is running, then redraws. While
 * refreshing, each onDraw advances angle and posts the next frame, so the spin lasts as long as
 * refreshing stays true. The colour index is derived from angle, so the colour changes once per
 * full turn.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshComponent;

/**
 * Pull-to-refresh header: an arc that grows as the list is pulled and turns while the refresh
 * runs, taking the colours given to setColorSchemeColors one after the other, a turn each.
 */
public class MyMaterialHeader extends View implements RefreshComponent {
    /**
     * Sizes are in dp and are turned into pixels with the screen density.
     */
    private static final float HEIGHT_DP = 56;
    private static final float RADIUS_DP = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float density;
    private int[] colors = {Color.BLACK};
    private float percent;
    private boolean refreshing;
    /** Start of the arc while it turns; one colour per 360 degrees. */
    private float angle;

    public MyMaterialHeader(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
    }

    /**
     * Returns this so the call can be chained when the header is built.
     */
    public MyMaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors;
        invalidate();
        return this;
    }

    @Override
    public void onMoving(float percent, boolean working) {
        this.percent = percent;
        refreshing = working;
        invalidate();
    }

    @Override
    public int onFinish() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes what the parent allows; the height asks for 56 dp, which resolveSize
        // caps at an AT_MOST limit or replaces with an EXACTLY size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any pull and outside a refresh, nothing is drawn.
        if (percent <= 0 && !refreshing) {
            return;
        }
        float radius = RADIUS_DP * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Example with three colours: angles 0 to 359 use colour 0, 360 to 719 colour 1, and 720
        // to 1079 colour 2.
        paint.setColor(colors[(int) (angle / 360) % colors.length]);
        // While pulling, the arc grows to 270 degrees at a full pull; percent above 1 is capped.
        float sweep = refreshing ? 270 : Math.min(percent, 1f) * 270;
        canvas.drawArc(arcBounds, angle, sweep, false, paint);
        if (refreshing) {
            // The angle wraps at 360 times the number of colours, so the index cycles; at 8
            // degrees per frame, one turn takes 45 frames.
            angle = (angle + 8) % (360 * colors.length);
            // Asks for the next draw on the next display frame, which drives the spin without a
            // timer.
            postInvalidateOnAnimation();
        }
    }
}
