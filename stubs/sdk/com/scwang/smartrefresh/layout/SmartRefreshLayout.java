package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshComponent;

import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshContent;
import unnamed.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served). Holds one
 * scrolling content view with a header above it and a footer below it. Pulling down once the
 * content is at its top, past the header's height, starts a refresh; pulling up once it is at its
 * bottom, past the footer's height, starts a load-more; autoRefresh and autoLoadMore start them
 * without a gesture. Each start calls its listener, and the header or footer stays open until
 * finishRefresh or finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int DRAGGING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;

    protected RefreshContent mRefreshContent;

    private RefreshComponent header;
    private RefreshComponent footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreWhenContentNotFull = false;
    private boolean headerTranslationContent = true;

    private int state = IDLE;
    private boolean pullingDown;
    private float downY;
    /** How far the content is pulled: down when above 0, up when below. */
    private float spinner;
    private final int touchSlop;
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (state == IDLE) {
                moveSpinner(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setRefreshHeader(RefreshComponent header) {
        if (this.header != null) {
            removeView((View) this.header);
        }
        this.header = header;
        addView((View) header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(RefreshComponent footer) {
        if (this.footer != null) {
            removeView((View) this.footer);
        }
        this.footer = footer;
        addView((View) footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Setting the listener leaves load-more off here; the library switches it on unless
     * setEnableLoadMore was called.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Setters here return nothing, while the library's return the layout so calls can be chained.
     */
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /** Whether a load-more may start while the content is too short to scroll at all. */
    public void setEnableLoadMoreWhenContentNotFull(boolean enable) {
        loadMoreWhenContentNotFull = enable;
    }

    /** Whether the content moves down with the header (true) or the header slides over it. */
    public void setEnableHeaderTranslationContent(boolean enable) {
        headerTranslationContent = enable;
    }

    /** This stand-in never bounces past the ends after a fling, so there is nothing to switch. */
    public void setEnableOverScrollBounce(boolean enable) {
    }

    /**
     * Opens the header at once and returns nothing; the library animates it open and returns
     * whether the refresh started.
     */
    public void autoRefresh() {
        if (state == IDLE && enableRefresh) {
            startRefresh();
        }
    }

    public void autoLoadMore() {
        if (state == IDLE && enableLoadMore) {
            startLoadMore();
        }
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    /** Ends the refresh whether or not it succeeded; the header looks the same either way. */
    public void finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
            close(header);
        }
    }

    public void finishLoadMore() {
        finishLoadMore(0);
    }

    /** Ends the load-more after the given delay in milliseconds. */
    public void finishLoadMore(int delayed) {
        if (delayed > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoadMore(0);
                }
            }, delayed);
        } else if (state == LOADING) {
            state = IDLE;
            close(footer);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        moveSpinner(height(header));
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        moveSpinner(-height(footer));
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void close(RefreshComponent component) {
        int delay = component != null ? component.onFinish() : 0;
        removeCallbacks(closer);
        if (delay > 0) {
            postDelayed(closer, delay);
        } else {
            closer.run();
        }
    }

    private boolean canPullDown() {
        return enableRefresh && (header != null || refreshListener != null)
                && (mRefreshContent == null || !mRefreshContent.canScrollUp());
    }

    private boolean canPullUp() {
        return enableLoadMore && (footer != null || loadMoreListener != null)
                && (mRefreshContent == null || !mRefreshContent.canScrollDown()
                && (loadMoreWhenContentNotFull || mRefreshContent.canScrollUp()));
    }

    /** Takes over the touch once it has moved past the slop towards an end that can be pulled. */
    private boolean startDrag(MotionEvent event) {
        float dy = event.getY() - downY;
        if (state == IDLE && Math.abs(dy) > touchSlop && (dy > 0 ? canPullDown() : canPullUp())) {
            state = DRAGGING;
            pullingDown = dy > 0;
            downY = event.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == DRAGGING || startDrag(event)) {
                    // The pull follows the finger at a fixed half; the library damps it more the
                    // further it goes.
                    float dy = (event.getY() - downY) / 2;
                    moveSpinner(pullingDown ? Math.max(dy, 0) : Math.min(dy, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAGGING) {
                    state = IDLE;
                    if (pullingDown && spinner >= height(header)) {
                        startRefresh();
                    } else if (!pullingDown && -spinner >= height(footer)) {
                        startLoadMore();
                    } else {
                        moveSpinner(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static int height(RefreshComponent component) {
        return component != null ? ((View) component).getMeasuredHeight() : 0;
    }

    private static float share(float pulled, RefreshComponent component) {
        return height(component) > 0 ? Math.max(pulled, 0) / height(component) : 0;
    }

    /**
     * Sets every position at once; the library animates the header, footer and content into place.
     */
    private void moveSpinner(float value) {
        spinner = value;
        if (header != null) {
            ((View) header).setTranslationY(Math.max(spinner, 0));
            header.onMoving(share(spinner, header), state == REFRESHING);
        }
        if (footer != null) {
            ((View) footer).setTranslationY(Math.min(spinner, 0));
            footer.onMoving(share(-spinner, footer), state == LOADING);
        }
        if (mRefreshContent != null) {
            mRefreshContent.getView().setTranslationY(spinner > 0 && !headerTranslationContent ? 0 : spinner);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every inflated child becomes the content, the last one winning; the library also takes a
        // header or footer from the XML children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                mRefreshContent = new RefreshContent(child);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The header lies just above the top edge and the footer just below the bottom one. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else if (child == footer) {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            } else {
                child.layout(0, 0, width, height);
            }
        }
        if (state == REFRESHING) {
            moveSpinner(height(header));
        } else if (state == LOADING) {
            moveSpinner(-height(footer));
        }
    }

    /** The header, first child, is drawn last so it shows over content that does not move. */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int headerIndex = header != null ? indexOfChild((View) header) : -1;
        if (headerIndex < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return headerIndex;
        }
        return drawingPosition >= headerIndex ? drawingPosition + 1 : drawingPosition;
    }
}
