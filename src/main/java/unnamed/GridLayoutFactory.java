/*
 * Builds a grid layout manager in which header and footer rows span the whole width and every
 * other item takes one column, by asking the adapter about each position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.bramerix.tourscool.base.adapter.BaseAdapter;

public class GridLayoutFactory {

    public static GridLayoutManager createGridLayoutManager(Context context, int spanCount, final BaseAdapter adapter) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        if (adapter != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With spanCount 3, a header at position 0 gets span 3 and sits alone in its
                    // row, while each item gets 1 so three share a row. Without an adapter the
                    // default lookup gives every item span 1.
                    return adapter.isHeaderPosition(position) || adapter.isFooterPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
        return layoutManager;
    }
}
