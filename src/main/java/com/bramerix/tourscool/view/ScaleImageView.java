/*
 * Takes an image's original width and height and measures itself to the column width at the same
 * aspect ratio, even before the image has loaded.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按初始宽高比例显示的图片（瀑布流相册），宽度随列宽，高度按比例
 */
public class ScaleImageView extends AppCompatImageView {
    private int initWidth;
    private int initHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitSize(int width, int height) {
        this.initWidth = width;
        this.initHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both sizes are positive, the normal ImageView measuring applies.
        if (initWidth > 0 && initHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 360 px column and an 800×600 image give 360×600/800 = 270 px; the long
            // keeps the product from overflowing.
            setMeasuredDimension(width, (int) ((long) width * initHeight / initWidth));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
