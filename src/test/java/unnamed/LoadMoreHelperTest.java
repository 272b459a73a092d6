package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.base.refresh.RefreshType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list screen's refresh layout and LoadMoreHelper, wired as the screens wire them. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreHelperTest {
    private final List<String> calls = new ArrayList<>();
    private RefreshProxyBaseLayout layout;
    private LoadMoreHelper helper;
    private boolean lastPage;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new RefreshProxyBaseLayout(context, null);
        layout.addView(new RecyclerView(context));
        helper = new LoadMoreHelper(layout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
                // like TourListActivity with no page left: ends at once
                if (lastPage) {
                    helper.finishLoading();
                }
            }
        });
    }

    @Test
    public void refreshRunsOnceUntilFinished() {
        helper.startRefresh();
        helper.autoRefresh();
        assertEquals(Arrays.asList("refresh"), calls);
        helper.finishRefresh();
        helper.startRefresh();
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
    }

    @Test
    public void loadMoreStopsWithNoMoreDataUntilEnabled() {
        layout.beginRefresh(RefreshType.BOTTOM);
        layout.beginRefresh(RefreshType.BOTTOM);
        assertEquals(Arrays.asList("more"), calls);
        helper.finishLoadMore();
        helper.showNoMoreData();
        layout.beginRefresh(RefreshType.BOTTOM);
        assertEquals(Arrays.asList("more"), calls);

        helper.enableLoadMore();
        lastPage = true;
        layout.beginRefresh(RefreshType.BOTTOM);
        layout.beginRefresh(RefreshType.BOTTOM);
        assertEquals(Arrays.asList("more", "more", "more"), calls);
    }
}
