/*
 * Places a circle page indicator at the bottom center of a FrameLayout and ties it to a ViewPager.
 * attach must come before bindPager, which uses the indicator without a null check. hide and
 * detach do nothing until attach has run.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerix.transferee.view.indicator.NewCircleIndicator;

public class ImageLoadListener implements IndicatorHelper{

    private NewCircleIndicator circleIndicator;

    @Override
    public void attach(FrameLayout rootView) {
        // The width wraps the dots, and the 48 height and the 10 bottom margin below are pixel
        // values.
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 48);
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        indicatorParams.bottomMargin = 10;
        circleIndicator = new NewCircleIndicator(rootView.getContext());
        circleIndicator.setGravity(Gravity.CENTER_VERTICAL);
        circleIndicator.setLayoutParams(indicatorParams);
        rootView.addView(circleIndicator);
    }

    @Override
    public void bindPager(ViewPager pager) {
        circleIndicator.setVisibility(View.VISIBLE);
        circleIndicator.setViewPager(pager);
    }

    @Override
    public void hide() {
        if (circleIndicator == null) return;
        circleIndicator.setVisibility(View.GONE);
    }

    /**
     * Removes the view from its parent but keeps the reference, so hide still works afterwards.
     */
    @Override
    public void detach() {
        if (circleIndicator == null) return;
        ViewGroup parent = (ViewGroup) circleIndicator.getParent();
        if (parent != null) {
            parent.removeView(circleIndicator);
        }
    }
}
