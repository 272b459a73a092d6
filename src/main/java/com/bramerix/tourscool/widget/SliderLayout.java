package com.bramerix.tourscool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerix.tourscool.R;

/**
 * 标签下方的滑块，跟随ViewPager的滑动移动到对应标签下
 */
public class SliderLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int sliderHeight;
    private float sliderLeft;
    private float sliderRight;

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.main_blue));
        sliderHeight = Math.round(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Places the slider under the tab at position, moved towards the next tab by offset (0..1).
     */
    public void slideTo(TabLayout tabLayout, int position, float offset) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        View tab = strip == null ? null : strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = strip.getChildAt(position + 1);
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        sliderLeft = left - tabLayout.getScrollX();
        sliderRight = right - tabLayout.getScrollX();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(sliderLeft, getHeight() - sliderHeight, sliderRight, getHeight(), paint);
    }

    /**
     * The only page listener of the pager: it selects the tab of the shown page and moves the slider.
     */
    public static class SliderOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;
        private final SliderLayout sliderLayout;

        public SliderOnPageChangeListener(TabLayout tabLayout, SliderLayout sliderLayout) {
            this.tabLayout = tabLayout;
            this.sliderLayout = sliderLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabLayout.setScrollPosition(position, positionOffset, false);
            sliderLayout.slideTo(tabLayout, position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
