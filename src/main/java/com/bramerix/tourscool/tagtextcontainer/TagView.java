/*
 * Built only from this package, by TagContainerLayout, which passes its Style. The constructor
 * reads each value once and applies it to a plain TextView with its own background drawable.
 */
package com.bramerix.tourscool.tagtextcontainer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout: its text on a rounded, bordered background, with an optional
 * image before the text.
 */
public class TagView extends TextView {

    /**
     * Callbacks for taps on a tag; TagContainerLayout calls onTagClick and onTagLongClick with the
     * tag's position and full text.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text, Style style) {
        super(context);
        setText(text);
        // A single line means a tag never wraps onto a second row.
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextColor(style.textColor);
        // Style sizes are already pixels, so the unit must be PX; the default sp unit would scale
        // them a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        // bdDistance is added to the top padding only, which moves the text down and makes the tag
        // that much taller.
        setPadding(style.horizontalPadding, style.verticalPadding + (int) style.bdDistance,
                style.horizontalPadding, style.verticalPadding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.backgroundColor);
        background.setCornerRadius(style.borderRadius);
        // The width is rounded up, so any border width above zero draws at least one pixel.
        background.setStroke((int) Math.ceil(style.borderWidth), style.borderColor);
        setBackground(background);
        if (style.imageId != 0) {
            Drawable image = context.getResources().getDrawable(style.imageId);
            // The image is a square as tall as the text size, for example 39 px for 13 sp at a
            // scaled density of 3.
            int size = (int) style.textSize;
            image.setBounds(0, 0, size, size);
            setCompoundDrawables(image, null, null, null);
            // Half the horizontal padding separates the image from the text.
            setCompoundDrawablePadding(style.horizontalPadding / 2);
        }
    }

    /**
     * The look of the tags a TagContainerLayout makes; sizes in pixels.
     */
    static class Style {
        int backgroundColor;
        int textColor;
        int borderColor;
        float borderRadius;
        float borderWidth;
        float textSize;
        float bdDistance;
        int verticalPadding;
        int horizontalPadding;
        int imageId;
    }
}
