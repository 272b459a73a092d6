/*
 * Builds a FlowLayout of TagView children from strings, styling each one with a shared Style that
 * the setters change. Each TagView reads the style values when it is built, so the setters affect
 * only tags added after them; call them before setTags. The container's own fill and border live
 * in a GradientDrawable set as its background.
 */
package com.bramerix.tourscool.tagtextcontainer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Text tags in rows (TagView each), inside an optional border. Each tag takes the look set when
 * it is added; text longer than the max length is cut with "...", rows past max lines are not
 * shown. A tap or long press on a tag tells the OnTagClickListener its position and text.
 */
public class TagContainerLayout extends FlowLayout {
    private final TagView.Style style = new TagView.Style();
    private final GradientDrawable background = new GradientDrawable();
    private final int gap;
    private int tagMaxLength = Integer.MAX_VALUE;
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Example: on a density-3 screen the gap is 15 px, used as each tag's right and bottom
        // margin.
        gap = (int) (5 * density);
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.BLACK;
        style.borderColor = Color.LTGRAY;
        // Half a dp: 1.5 px at density 3, which TagView's ceil rounds up to 2.
        style.borderWidth = density / 2;
        // scaledDensity includes the user's font scale, so 13 sp becomes pixels here; TagView then
        // sets the size in pixels.
        style.textSize = 13 * getResources().getDisplayMetrics().scaledDensity;
        style.verticalPadding = (int) (4 * density);
        style.horizontalPadding = (int) (8 * density);
        setBackground(background);
        // The stroke starts transparent, so no border shows until setBorderColor is given a
        // visible colour.
        setBorderColor(Color.TRANSPARENT);
    }

    /**
     * Only the custom theme (-1: the colours set on this layout) exists here.
     */
    public void setTheme(int theme) {
    }

    /**
     * Overridden to recolour the stored drawable; the inherited method would replace a
     * GradientDrawable background with a plain colour and lose the border stroke.
     */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBorderColor(int color) {
        // The container border is always half a dp wide, rounded up, whatever width the tags use.
        background.setStroke((int) Math.ceil(getResources().getDisplayMetrics().density / 2), color);
    }

    public void setTagBackgroundColor(int color) {
        style.backgroundColor = color;
    }

    public void setTagTextColor(int color) {
        style.textColor = color;
    }

    public void setTagBorderColor(int color) {
        style.borderColor = color;
    }

    public void setTagBorderRadius(float radius) {
        style.borderRadius = radius;
    }

    public void setTagBorderWidth(float width) {
        style.borderWidth = width;
    }

    public void setTagTextSize(float size) {
        style.textSize = size;
    }

    /**
     * Moves the tag text down by this many pixels.
     */
    public void setTagBdDistance(float distance) {
        style.bdDistance = distance;
    }

    public void setTagVerticalPadding(int padding) {
        style.verticalPadding = padding;
    }

    public void setTagHorizontalPadding(int padding) {
        style.horizontalPadding = padding;
    }

    /**
     * Lengths are counted in chars. A longer text is cut to this many and then gets three dots, so
     * the shown text can be up to three chars longer.
     */
    public void setTagMaxLength(int length) {
        tagMaxLength = length;
    }

    /**
     * maxLines belongs to the FlowLayout superclass; requestLayout makes it measure the rows again
     * with the new limit.
     */
    public void setMaxLines(int lines) {
        maxLines = lines;
        requestLayout();
    }

    public void setDefaultImageDrawableID(int imageId) {
        style.imageId = imageId;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        // Clearing first makes positions start at 0 again, since each tag's position is the child
        // count when it is added.
        removeAllTags();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public void addTag(final String text) {
        // Example: with a max length of 5, "Grand Canyon" is shown as "Grand...", but the listener
        // still gets the full text.
        String shown = text.length() > tagMaxLength ? text.substring(0, tagMaxLength) + "..." : text;
        // The position is fixed when the tag is added; removing an earlier child later does not
        // renumber it.
        final int position = getChildCount();
        TagView tag = new TagView(getContext(), shown, style);
        tag.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(position, text);
            }
        });
        tag.setOnLongClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagLongClick(position, text);
            }
            // The long press is consumed only when a listener exists; otherwise it falls through
            // and the tap ends as a normal click.
            return onTagClickListener != null;
        });
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = gap;
        params.bottomMargin = gap;
        addView(tag, params);
    }
}
