/*
 * Turns off the pager's touch handling. Pages change only through setCurrentItem, which still
 * works, animation included.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，页面只由底部导航切换
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go straight to the page content, so a swipe never changes the page.
        return false;
    }

    /**
     * Returning false here also keeps the pager from taking touches its children leave unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
