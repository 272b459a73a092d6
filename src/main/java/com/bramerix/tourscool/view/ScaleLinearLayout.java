/*
 * Sizes a LinearLayout so its height follows a stored width-to-height ratio. Once setInitSize has
 * stored two positive values, onMeasure keeps the width from the incoming spec and derives the
 * height from it, measuring both exactly; otherwise measuring is left to LinearLayout.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScaleLinearLayout extends LinearLayout {

    /**
     * Reference size whose proportions are kept; while either value is zero (the default), scaling
     * is off.
     */
    private int initWidth;
    private int initHeight;

    public ScaleLinearLayout(Context context) {
        this(context, null);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not request a layout itself, so the ratio takes effect on the next measure pass.
     */
    public void setInitSize(int width, int height){
        this.initWidth = width;
        this.initHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (initWidth > 0 && initHeight > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            float ratio = ((float) initHeight / initWidth);
            // With a 400 by 300 reference and a 1000 px width, the ratio is 0.75 and the height
            // 750; a zero width size falls back to the height spec's size.
            int height = widthSize > 0 ? (int) (widthSize * ratio) : heightSize;
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            // Children are measured against the incoming specs here; the ratio path measures them
            // against exact specs built from the ratio.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
