/*
 * setTagStart builds one SpannableStringBuilder. Each tag's characters get a TagSpan, which takes
 * over their measuring and drawing, and a plain space follows each tag before the main text.
 * TagSpan reads tagTextColor at draw time, so a colour set later applies from the next redraw.
 */
package com.example.tagtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * A TextView that shows small tags before its text, each tag's text drawn in the tag colour on its
 * own background drawable.
 */
public class TagTextView extends TextView {
    private int tagTextColor = Color.WHITE;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The colour of the tag texts, as "#AARRGGBB" or "#RRGGBB".
     */
    public void setTagTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, leaving
        // the colour unchanged.
        tagTextColor = Color.parseColor(color);
    }

    /**
     * Shows tags.get(i) on backgrounds.get(i) (a drawable id), then the text.
     */
    public void setTagStart(List<String> tags, List<Integer> backgrounds, String text) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        // backgrounds needs at least as many entries as tags, since entry i styles tag i.
        for (int i = 0; i < tags.size(); i++) {
            int start = content.length();
            content.append(tags.get(i));
            // EXCLUSIVE_EXCLUSIVE keeps text appended at the span's end outside it, so the
            // following space and the main text draw normally.
            content.setSpan(new TagSpan(getResources().getDrawable(backgrounds.get(i))), start, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.append(" ");
        }
        content.append(text);
        setText(content);
    }

    private class TagSpan extends ReplacementSpan {
        private final Drawable background;

        TagSpan(Drawable background) {
            this.background = background;
        }

        private int padding(Paint paint) {
            return (int) (paint.getTextSize() / 4);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Measured text plus padding on both sides: 40 px of text at 16 px size gives 40 + 2 ×
            // 4 = 48; fm is left alone, so the line height stays the text's.
            return (int) paint.measureText(text, start, end) + 2 * padding(paint);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int width = getSize(paint, text, start, end, null);
            // The background fills the full line box from top to bottom, at the width getSize
            // reported.
            background.setBounds((int) x, top, (int) x + width, bottom);
            background.draw(canvas);
            int color = paint.getColor();
            paint.setColor(tagTextColor);
            // The text starts one padding in, on baseline y; the paint's colour is put back
            // afterwards because the same Paint draws the rest of the line.
            canvas.drawText(text, start, end, x + padding(paint), y, paint);
            paint.setColor(color);
        }
    }
}
