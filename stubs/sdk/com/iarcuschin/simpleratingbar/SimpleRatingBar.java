/*
 * Stand-in for the unserved rating bar library com.iarcuschin.simpleratingbar (SimpleRatingBar):
 * five stars filled up to the rating (a part star for a fraction). A touch sets the rating to the
 * whole stars up to the touched one (0 left of the first); every change tells the listener,
 * fromUser true for a touch and false for setRating.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingBarChangeListener listener;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes reach only View: this stub always draws five stars in fixed colors, where
     * the library reads its srb_ attributes for star count, size and colors.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFB400"));
        emptyPaint.setColor(Color.parseColor("#E0E0E0"));
    }

    public void setRating(float rating) {
        changeRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void changeRating(float value, boolean fromUser) {
        rating = Math.max(0, Math.min(STARS, value));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * STARS, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float starWidth = getWidth() / (float) STARS;
            // A touch here always rounds up to a whole star; the library rounds to its step size
            // attribute instead.
            float value = (float) Math.ceil(event.getX() / starWidth);
            if (value != rating || event.getAction() == MotionEvent.ACTION_UP) {
                changeRating(value, true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        float step = getWidth() / (float) STARS;
        for (int i = 0; i < STARS; i++) {
            star.reset();
            float cx = step * i + step / 2, cy = getHeight() / 2f, outer = size / 2, inner = outer * 0.4f;
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? outer : inner;
                float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(px, py);
                } else {
                    star.lineTo(px, py);
                }
            }
            star.close();
            canvas.drawPath(star, emptyPaint);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(cx - outer, 0, cx - outer + 2 * outer * filled, getHeight());
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
        }
    }
}
