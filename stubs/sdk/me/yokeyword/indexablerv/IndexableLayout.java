/*
 * Stand-in for the unserved indexed list library me.yokeyword.indexablerv (IndexableLayout): a
 * list of the adapter's items (sorted by index letter, see unnamed.IndexedAdapter) with a bar of
 * their index letters at the right edge. Touching a letter scrolls the list to its first item;
 * with the centre overlay style the touched letter shows large in the middle meanwhile.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.IndexedAdapter;

public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private boolean centerOverlay;
    private int compareMode;
    private IndexedAdapter<?> adapter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x99000000);
        shape.setCornerRadius(8 * density);
        overlay.setBackground(shape);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final IndexedAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setCompareMode(compareMode);
        // Items show exactly as the adapter gives them. There are no letter title rows and no
        // sticky header, both of which the library's IndexableLayout adds.
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                List<String> indexes = new ArrayList<>();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (!indexes.contains(adapter.getIndex(i))) {
                        indexes.add(adapter.getIndex(i));
                    }
                }
                indexBar.indexes = indexes;
                indexBar.invalidate();
            }
        });
    }

    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
        if (adapter != null) {
            adapter.setCompareMode(mode);
        }
    }

    private void onIndexTouched(String index) {
        int position = adapter == null ? -1 : adapter.getPositionOfIndex(index);
        if (position >= 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
        if (centerOverlay) {
            overlay.setText(index);
            overlay.setVisibility(VISIBLE);
        }
    }

    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> indexes = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        }

        private float cellHeight() {
            return Math.min(getHeight() / (float) Math.max(indexes.size(), 1), paint.getTextSize() * 1.5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cellHeight();
            float top = (getHeight() - cell * indexes.size()) / 2;
            for (int i = 0; i < indexes.size(); i++) {
                canvas.drawText(indexes.get(i), getWidth() / 2f, top + cell * (i + 1) - cell / 4, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                overlay.setVisibility(GONE);
                return true;
            }
            float cell = cellHeight();
            float top = (getHeight() - cell * indexes.size()) / 2;
            int i = (int) ((event.getY() - top) / cell);
            if (i >= 0 && i < indexes.size()) {
                onIndexTouched(indexes.get(i));
            }
            return true;
        }
    }
}
