/*
 * Robolectric tests drive the coupon list, the tours a coupon applies to, the favourites screen
 * and an article page against the server behind ServerHarness. setUp logs a user in before each
 * test. Each test opens a screen through AppLaunch, acts on its views, and passes a condition on
 * those views to ServerHarness.runUntil before asserting what they show. The private helpers find
 * a coupon tab's list, send a long press as raw touch events, and read the user's stored favourite
 * tours back through TourApi. The last two tests cover a cleared token and a coupon screen
 * destroyed while its requests get no reply.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.server.StandInServer;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user's coupons by state and the tours one is used on, and the favourites list with its removal. */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndFavouritesTest {
    @Rule
    public final TestRule app = AppLaunch.rule();

    @Before
    public void setUp() {
        // Every test starts logged in; aLoggedOutUserSeesNoCoupons clears the token itself after
        // this has run.
        ServerHarness.logIn("ann@example.com", "secret1");
    }

    @Test
    public void theCouponTabsListTheUsersCouponsByStateAndUseListsACouponsTours() throws Exception {
        CouponListActivity coupons = AppLaunch.screen(CouponListActivity.class, new Intent());
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // The condition covers all three tab titles, since each gains its count separately. The
        // third must read one, so the two asserts below compare titles that already carry their
        // counts.
        ServerHarness.runUntil(() -> tabs.getTabAt(0).getText().toString().endsWith("）")
                && tabs.getTabAt(1).getText().toString().endsWith("）") && tabs.getTabAt(2).getText().toString().endsWith("（1）"));
        assertEquals("Unused（1）", tabs.getTabAt(0).getText().toString());
        assertEquals("Used（1）", tabs.getTabAt(1).getText().toString());

        // Tab 0 holds the unused coupons. list() reaches the RecyclerView inside that tab
        // fragment's refresh layout.
        View card = list(coupons, 0).getChildAt(0);
        assertEquals("$20 off orders over $200", ((TextView) card.findViewById(R.id.tv_coupon_title)).getText().toString());
        // Tapping use starts UseCouponActivity, which AppLaunch.started() hands back so its
        // product list and coupon line can be read.
        card.findViewById(R.id.tv_use_coupon).performClick();
        UseCouponActivity tours = AppLaunch.started();
        RecyclerView products = AppLaunch.recycler(tours.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> products.getAdapter().getItemCount() == 10);
        assertEquals("Exclusive coupons:Welcome coupon", ((TextView) tours.findViewById(R.id.tv_coupon)).getText().toString());

        // Tab 2 lists the expired coupon: its card shows the state text and hides the use button
        // entirely.
        View expired = list(coupons, 2).getChildAt(0);
        assertEquals("Expired", ((TextView) expired.findViewById(R.id.tv_coupon_status)).getText().toString());
        assertEquals(View.GONE, expired.findViewById(R.id.tv_use_coupon).getVisibility());
    }

    @Test
    public void aFavouriteAddedOnTheServerIsListedAndRemoved() throws Exception {
        // A one-slot array lets the anonymous callback set a flag that the lambda below can read,
        // since both need an effectively final reference.
        boolean[] added = new boolean[1];
        // The favourite is added through the API before the screen opens, so the list shows two
        // tours instead of the user's one.
        TourApi.collectProduct("101", "product", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                added[0] = true;
            }
        });
        ServerHarness.runUntil(() -> added[0]);
        MyCollectionActivity favourites = AppLaunch.screen(MyCollectionActivity.class, new Intent());
        RecyclerView tours = favourites.findViewById(R.id.rv_product_collection);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 2);
        // Idling the main looper lets the RecyclerView lay out its rows, so getChildAt returns
        // views and not null.
        shadowOf(Looper.getMainLooper()).idle();

        // After the complete button is tapped, a row tap followed by btn_delete removes that tour.
        favourites.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the tour added at the start of this test. Once it is deleted, the server keeps
        // only tour 102.
        View row = tours.getChildAt(1);
        assertEquals("New York city day tour", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        row.performClick();
        favourites.findViewById(R.id.btn_delete).performClick();
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 1);
        // stored() asks the server afresh, so this checks that the removal reached the server and
        // not just the adapter.
        assertEquals(1, stored().size());
        assertEquals("102", stored().get(0).product_id);
    }

    @Test
    public void aLongPressedArticleIsRemovedOnceConfirmed() throws Exception {
        MyCollectionActivity favourites = AppLaunch.screen(MyCollectionActivity.class, new Intent());
        ((TabLayout) favourites.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 switches the screen to its articles list.
        RecyclerView articles = favourites.findViewById(R.id.rv_article_collection);
        ServerHarness.runUntil(() -> articles.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = articles.getChildAt(0);
        assertEquals("Three days in New York", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("340 reads", ((TextView) row.findViewById(R.id.tv_read_total)).getText().toString());

        // The long press opens a confirm dialog. Confirming removes the only article, which leaves
        // the empty view showing.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        ServerHarness.runUntil(() -> favourites.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLongPressOnAFavouriteOnlyAsksToRemoveIt() throws Exception {
        MyCollectionActivity favourites = AppLaunch.screen(MyCollectionActivity.class, new Intent());
        RecyclerView tours = favourites.findViewById(R.id.rv_product_collection);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // longPress sends real down and up events instead of calling performLongClick, so the
        // row's own touch handling runs. The null next activity shows that the press opened no
        // screen.
        longPress(tours.getChildAt(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Cancelling leaves the tour in place before the articles tab is tried the same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();

        ((TabLayout) favourites.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView articles = favourites.findViewById(R.id.rv_article_collection);
        ServerHarness.runUntil(() -> articles.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        longPress(articles.getChildAt(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        ServerHarness.runUntil(() -> favourites.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anArticleFavouritedOnItsPageIsAmongMyFavourites() throws Exception {
        TourGuideDetailsActivity article = AppLaunch.screen(TourGuideDetailsActivity.class, new Intent().putExtra("article_id", "22"));
        // The error view being gone marks the article as loaded before its favourite button is
        // tapped.
        ServerHarness.runUntil(() -> article.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        TextView count = article.findViewById(R.id.tv_collection);
        article.findViewById(R.id.iv_collection).performClick();
        // contentEquals compares the TextView's CharSequence directly. The count reaching 1 shows
        // the server took the favourite.
        ServerHarness.runUntil(() -> "1".contentEquals(count.getText()));
        article.findViewById(R.id.more).performClick();
        // The more button opens a popup window. Its ll_focus item starts MyCollectionActivity,
        // which AppLaunch.started() hands back.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_focus).performClick();

        MyCollectionActivity favourites = AppLaunch.started();
        ((TabLayout) favourites.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView articles = favourites.findViewById(R.id.rv_article_collection);
        // Two articles are expected: the one the user already had, and the one just favourited,
        // which is listed second.
        ServerHarness.runUntil(() -> articles.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A morning walk through Central Park", ((TextView) articles.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLoggedOutUserSeesNoCoupons() throws Exception {
        UserSessionStore.clearToken();
        CouponListActivity coupons = AppLaunch.screen(CouponListActivity.class, new Intent());
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // All three titles must show a zero count, so the empty view below is checked only after
        // the requests have answered.
        ServerHarness.runUntil(() -> "Unused（0）".equals(tabs.getTabAt(0).getText().toString())
                && tabs.getTabAt(1).getText().toString().endsWith("（0）") && tabs.getTabAt(2).getText().toString().endsWith("（0）"));
        View empty = coupons.getPagerAdapter().getItem(0).getView().findViewById(R.id.ll_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void leavingTheCouponsBeforeTheyArriveIsNoCrash() throws Exception {
        AppLaunch.ready();
        // The server answers nothing while the test holds it: the user leaves before the coupons come.
        synchronized (ReflectionHelpers.getStaticField(StandInServer.class, "running")) {
            ActivityController<CouponListActivity> coupons = Robolectric.buildActivity(CouponListActivity.class).setup();
            // There is one fragment per tab, so three means every tab was created before the
            // screen is torn down.
            assertEquals(3, coupons.get().getSupportFragmentManager().getFragments().size());
            coupons.pause().stop().destroy();
        }
        AppLaunch.settle();
    }

    private static RecyclerView list(CouponListActivity coupons, int tab) {
        // The looper is idled after the fragment's view is fetched so its children are in place.
        // The loop then returns the first RecyclerView among the refresh layout's children.
        ViewGroup refresh = coupons.getPagerAdapter().getItem(tab).getView().findViewById(R.id.refreshLayout);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; ; i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(i);
            }
        }
    }

    /** Holds a finger on the row past the long-press time, then lifts it. */
    private static void longPress(View row) {
        // The down and up events share one down time, so they form a single gesture. Idling 200 ms
        // past getLongPressTimeout lets the long-press callback fire before the finger lifts.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The favourite tours the server now holds for the user. */
    private static List<TourProductBean> stored() {
        // The callback stores the list in an Object slot, so the lambda below can poll it and the
        // list can be returned.
        Object[] list = new Object[1];
        TourApi.getTourProducts(new ApiCallback<TourProductBean>() {
            @Override
            public void onListSuccess(List<TourProductBean> data) {
                list[0] = data;
            }
        });
        ServerHarness.runUntil(() -> list[0] != null);
        // The cast is unchecked because the slot is typed Object, but only onListSuccess fills it,
        // with a List of TourProductBean.
        @SuppressWarnings("unchecked")
        List<TourProductBean> tours = (List<TourProductBean>) list[0];
        return tours;
    }
}
