/*
 * Contract for a page indicator that is added to a container, bound to a ViewPager, hidden, and
 * taken off again.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

public interface IndicatorHelper {

    void attach(FrameLayout rootView);

    void bindPager(ViewPager pager);

    void hide();

    void detach();
}
