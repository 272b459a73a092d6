/*
 * Stand-in for the unserved switch widget com.sevenheaven.iosswitch (ShSwitchView): a rounded
 * track with a round knob, green and knob right when on. A tap flips it and tells the listener;
 * setOn sets it without telling.
 */
package com.sevenheaven.iosswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShSwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setOn(!on);
            if (listener != null) {
                listener.onSwitchStateChange(on);
            }
        });
    }

    public void setOn(boolean on) {
        this.on = on;
        // The knob moves to its new side at once, while the library's switch animates it across
        // the track.
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight(), width = getWidth(), radius = height / 2;
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? width - radius : radius, radius, radius * 0.85f, paint);
    }
}
