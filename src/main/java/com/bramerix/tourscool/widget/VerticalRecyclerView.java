/*
 * RecyclerView that sets itself up in its constructor as a vertical list with thin dividers, so
 * layouts can use it without extra code. Each divider is a flat rectangle in the list_divider
 * color.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bramerix.tourscool.R;

import unnamed.ScreenUtils;

public class VerticalRecyclerView extends RecyclerView {
    public VerticalRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable drawableVertical = new GradientDrawable();
        drawableVertical.setShape(GradientDrawable.RECTANGLE);
        drawableVertical.setColor(getResources().getColor(R.color.list_divider));
        // The decoration stretches the drawable across the row, so its height,
        // ScreenUtils.dp2px(context, 0.5f), sets the line thickness.
        drawableVertical.setSize(10, ScreenUtils.dp2px(context, 0.5f));
        dividerItemDecoration.setDrawable(drawableVertical);
        // Decorations stack, so adding another divider decoration elsewhere would draw a second
        // line under each item.
        addItemDecoration(dividerItemDecoration);
    }
}
