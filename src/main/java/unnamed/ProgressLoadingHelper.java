/*
 * Shows a white spinner centered over each image while it loads. It keeps one ProgressBar per list
 * position in a SparseArray so that hide and remove can find it later. Page selection and
 * scrolling are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLoadingHelper implements LoadingViewHelper {
    private SparseArray<ProgressBar> bars = new SparseArray<>();

    /**
     * Rounds to the nearest pixel. For example, 50 dp at density 2.0 gives 100.5, cast to 100, and
     * at 1.5 gives 75.5, cast to 75.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void attach(int position, final FrameLayout rootLayout) {
        Context context = rootLayout.getContext();
        int size = dpToPx(context, 50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(android.R.color.white)));
        bar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        bar.setLayoutParams(params);
        // Adding at the child count puts the bar last, so it draws above the image.
        rootLayout.addView(bar, rootLayout.getChildCount());
        // A second attach for the same position replaces the map entry, and the earlier bar stays
        // in its layout.
        bars.put(position, bar);
    }

    @Override
    public void hide(int position) {
        ProgressBar bar = bars.get(position);
        if (bar != null) bar.setVisibility(View.GONE);
    }

    /**
     * The map entry stays after the view is removed, so hide for that position still finds the
     * bar.
     */
    @Override
    public void remove(int position) {
        ProgressBar bar = bars.get(position);
        if (bar == null) return;
        ViewGroup parent = (ViewGroup) bar.getParent();
        if (parent != null) {
            parent.removeView(bar);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, int offset) {

    }
}
