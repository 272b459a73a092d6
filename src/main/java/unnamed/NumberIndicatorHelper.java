/*
 * Places a number page indicator at the top center of a FrameLayout, 30 pixels down, and ties it
 * to a ViewPager. attach must run before bindPager, which shows and binds the indicator without a
 * null check. hide and detach return early until attach has created it.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerix.transferee.view.indicator.NumberIndicator;

public class NumberIndicatorHelper implements IndicatorHelper {

    private NumberIndicator numberIndicator;

    @Override
    public void attach(FrameLayout rootView) {
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.TOP | Gravity.CENTER;
        indicatorParams.topMargin = 30;
        numberIndicator = new NumberIndicator(rootView.getContext());
        numberIndicator.setLayoutParams(indicatorParams);
        rootView.addView(numberIndicator);
    }

    @Override
    public void bindPager(ViewPager pager) {
        numberIndicator.setVisibility(View.VISIBLE);
        numberIndicator.setViewPager(pager);
    }

    @Override
    public void hide() {
        if (numberIndicator == null) return;
        numberIndicator.setVisibility(View.GONE);
    }

    /**
     * Only removes the view from its parent. The field keeps the indicator, so a later bindPager
     * acts on a detached view.
     */
    @Override
    public void detach() {
        if (numberIndicator == null) return;
        ViewGroup parent = (ViewGroup) numberIndicator.getParent();
        if (parent != null) {
            parent.removeView(numberIndicator);
        }
    }
}
