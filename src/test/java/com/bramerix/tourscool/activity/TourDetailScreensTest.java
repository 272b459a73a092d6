/*
 * Opens the tour detail and review screens through their ARouter routes, as the app does, then
 * checks what they show and that actions reach the server. open builds a Postcard, navigates from
 * the application, takes the intent this queues and hands it to AppLaunch.screen. openDetail also
 * waits for the loading view to hide and idles the looper before returning. The helpers coupons
 * and favourite call TourApi directly and block through runUntil. This lets a test compare server
 * state before and after a tap. Tests that change that state log in first, and the favourite test
 * reads the current value because it can carry over between tests.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.base.refresh.RefreshType;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.model.CommentModel;
import com.bramerix.tourscool.model.CouponModel;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.view.PreViewGSYVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import unnamed.ApiCallback;
import unnamed.TourApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tour's detail screen and its review screen, opened by their routes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TourDetailScreensTest {
    @Rule
    public final TestRule app = AppLaunch.rule();

    @Test
    public void theDetailShowsTheTourChosenInTheListWithItsPriceItineraryAndVideo() throws Exception {
        TourDetailActivity detail = openDetail("102");
        assertEquals("East Coast 5-day tour", ((TextView) detail.findViewById(R.id.tv_sec_title)).getText().toString());
        assertEquals("499", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        // The container's second child holds the itinerary list. Tour 102 has 5 days, and the
        // first row names the first day's route.
        RecyclerView days = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.rv_travel);
        assertEquals(5, days.getAdapter().getItemCount());
        assertEquals("Day 1 New York - Philadelphia", text(days.getChildAt(0), R.id.tv_travel_distance_name));
        // The banner's first child holds its pages. Tapping page 0 opens the video container and
        // starts playback.
        ViewGroup pages = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        PreViewGSYVideoPlayer player = detail.findViewById(R.id.videoPlayer);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videoContainer).getVisibility());
        assertTrue(player.isPlaying());
        // The finish button hides the container and leaves the player out of any playing state.
        player.getVideoFinish().performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.videoContainer).getVisibility());
        assertFalse(player.isInPlayingState());

        detail.findViewById(R.id.head_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share dialog must be showing, with its WeChat option visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.weixin).isShown());
    }

    @Test
    public void aTourTheSeedGivesNoDetailOpensItsDetailAndItsPriceCalendar() throws Exception {
        TourDetailActivity detail = openDetail("112");
        assertEquals("Versailles half-day tour", ((TextView) detail.findViewById(R.id.tv_sec_title)).getText().toString());
        // Buying opens the price calendar, which loads on its own. Its loading view is waited on,
        // and the looper idled, before rows are read.
        detail.findViewById(R.id.btn_buy).performClick();
        CalenderPriceRoomActivity calendar = AppLaunch.started();
        ServerHarness.runUntil(() -> calendar.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        // The first row of the room list holds a pager of months. Page 0 is the first month's
        // calendar.
        ViewPager months = ((RecyclerView) calendar.findViewById(R.id.rv_add_room)).getChildAt(0).findViewById(R.id.viewPager);
        View day = BookingTest.firstPricedDay(months.getChildAt(0).findViewById(R.id.rv_calender));
        // replaceAll keeps only digits, so any symbol, separator or decimal point in the shown
        // price is dropped before the compare with "85".
        assertEquals("85", ((TextView) day.findViewById(R.id.tv_price)).getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void aTourWithoutServiceTagsAndWithAWholePriceShowsItsPrices() throws Exception {
        // tour 107's detail has no service tag list, and its child price is "25"
        TourDetailActivity detail = openDetail("107");
        RecyclerView prices = detail.findViewById(R.id.rv_group_price);
        // Two price rows. The second shows the whole child price 25 with the same per-person
        // suffix as the first.
        assertEquals(2, prices.getAdapter().getItemCount());
        assertEquals("45/人", text(prices.getChildAt(0), R.id.tv_price));
        assertEquals("25/人", text(prices.getChildAt(1), R.id.tv_price));
    }

    @Test
    public void anUnknownTourShowsTheErrorToRetry() throws Exception {
        // productId 999 is sent without a product_type, unlike openDetail.
        TourDetailActivity detail = open("/product/detail", route -> route.withString("productId", "999"));
        ServerHarness.runUntil(() -> detail.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
        detail.findViewById(R.id.refresh).performClick();
        // The progress bar reappears right after the tap, before any server reply, so no wait is
        // needed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aCouponAndAFavouriteAreKeptByTheServer() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        TourDetailActivity detail = openDetail("101");
        // The remaining stock is read from the server before the tap, so the check below holds
        // whatever earlier tests did.
        int stock = coupons("101").get(0).remain_total;
        detail.findViewById(R.id.rl_tour_coupon).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_coupon);
        shadowOf(Looper.getMainLooper()).idle();
        coupons.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick();
        // Matched with startsWith, so extra text after the success message is allowed.
        ServerHarness.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(detail.getString(R.string.toast_get_coupon_success)));
        CouponModel held = coupons("101").get(0);
        assertTrue(held.is_received);
        // Taking a coupon marks it received and lowers the stock by one, for example from 10 to 9.
        assertEquals(stock - 1, held.remain_total);

        // Other tests may have made it a favourite already; a tap turns it the other way.
        int favourite = favourite("101");
        detail.findViewById(R.id.tv_follow).performClick();
        // The expected toast follows the state before the tap: 0 expects the favour message, 1 the
        // un-favour message.
        int toast = favourite == 0 ? R.string.toast_favor_success : R.string.toast_un_favor_success;
        ServerHarness.runUntil(() -> detail.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        // 1 - favourite flips the flag: 0 becomes 1, 1 becomes 0.
        assertEquals(1 - favourite, favourite("101"));
    }

    @Test
    public void aCouponOrAFavouriteAsksALoggedOutUserToLogIn() throws Exception {
        TourDetailActivity detail = openDetail("102");
        detail.findViewById(R.id.tv_follow).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the coupon tap
        // sees only the next start.
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.rl_tour_coupon).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_coupon);
        shadowOf(Looper.getMainLooper()).idle();
        coupons.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSoldOutNoticeMailsTheScheduleAndRefusesAnEmptyAddress() throws Exception {
        TourDetailActivity detail = openDetail("107");
        Button buy = detail.findViewById(R.id.btn_buy);
        // Tour 107 cannot be bought, so its button offers the reserve notice instead.
        assertEquals(detail.getString(R.string.tour_detail_reserve_notify), buy.getText().toString());
        buy.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tv_submit).performClick();
        // An empty field is refused on the screen itself. The dialog stays open and no request is
        // sent.
        assertEquals(detail.getString(R.string.toast_edit_phone_or_mail), ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isShowing());
        ((EditText) notice.findViewById(R.id.et_content)).setText("ann@example");
        notice.findViewById(R.id.tv_submit).performClick();
        // An address without a domain suffix passes the empty check. Its refusal arrives
        // asynchronously, so the toast is polled.
        ServerHarness.runUntil(() -> "not a mail or phone: ann@example".equals(ShadowToast.getTextOfLatestToast()));
        buy.performClick();
        notice = ShadowDialog.getLatestDialog();
        ((EditText) notice.findViewById(R.id.et_content)).setText("ann@example.com");
        notice.findViewById(R.id.tv_submit).performClick();
        // A valid address closes the dialog at once, before the success toast arrives.
        assertFalse(notice.isShowing());
        ServerHarness.runUntil(() -> detail.getString(R.string.toast_book_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void theReviewScreenFiltersByTypeAndPraisesAReview() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        // Builds the bad-review tag text with the count 3, as the screen shows it, and opens the
        // screen already filtered by that tag.
        String bad = String.format(RuntimeEnvironment.getApplication().getString(R.string.comment_pd_comm_bad), 3);
        CommentDetailActivity reviews = open("/product/commentdetail", route -> route.withString("productId", "102")
                .withBoolean("isSingle", false).withString("selectedCommentType", bad));
        RecyclerView list = listIn(reviews.findViewById(R.id.refreshLayout));
        // Four items: row 0 is not a review, and rows 1 to 3 are the three bad reviews. Each of
        // these must score at most 2.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 1; row < 4; row++) {
            assertTrue(Float.parseFloat(text(list.getChildAt(row), R.id.tv_score)) <= 2);
        }

        ViewGroup tags = reviews.findViewById(R.id.layout_comment_tag);
        // Tag 0 lists every review, and the count rises to 11. A bottom refresh then loads the
        // next page, taking it to 13.
        tags.getChildAt(0).performClick();
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 11);
        ((RefreshProxyBaseLayout) reviews.findViewById(R.id.refreshLayout)).beginRefresh(RefreshType.BOTTOM);
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 13);

        // Scrolls back to the top and idles, so row 1, the first review, is a laid-out child
        // again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(1);
        first.findViewById(R.id.fv_single_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        first.findViewById(R.id.ll_praise).performClick();
        // The praise count text must end in " 1" after the tap.
        ServerHarness.runUntil(() -> text(list.getChildAt(1), R.id.tv_praise).endsWith(" 1"));
        List<CommentBean> held = new ArrayList<>();
        // Fetches the reviews from the server again to confirm the praise was stored for the
        // logged-in user, not just drawn.
        TourApi.getProductComments("102", "all", "1", 1, new ApiCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel model) {
                held.addAll(model.list);
            }
        });
        ServerHarness.runUntil(() -> !held.isEmpty());
        assertTrue(held.get(0).is_praise);
        assertEquals(1, held.get(0).praise);
    }

    /** Opens a tour's detail as the tour list's click does. */
    private static TourDetailActivity openDetail(String productId) throws ClassNotFoundException {
        TourDetailActivity detail = open("/product/detail",
                route -> route.withString("productId", productId).withString("product_type", "1"));
        ServerHarness.runUntil(() -> detail.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** Starts the screen that the route names, with the intent ARouter builds for it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(String path, Consumer<Postcard> extras) throws ClassNotFoundException {
        Application app = AppLaunch.ready();
        Postcard route = ARouter.getInstance().build(path);
        extras.accept(route);
        // Navigating from the application context queues the intent on the application's shadow,
        // where the next line reads it.
        route.navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class named in the intent is loaded with Class.forName and started by
        // AppLaunch.screen with that same intent, extras included.
        return AppLaunch.screen((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static List<CouponModel> coupons(String productId) {
        List<CouponModel> held = new ArrayList<>();
        // The callback fills a local list. runUntil then waits for at least one coupon, so this
        // helper suits only products that have coupons.
        TourApi.getTourCoupons(productId, new ApiCallback<CouponModel>() {
            @Override
            public void onSuccess(List<CouponModel> list) {
                held.addAll(list);
            }
        });
        ServerHarness.runUntil(() -> !held.isEmpty());
        return held;
    }

    private static int favourite(String productId) {
        // A one-element array lets the anonymous callback store its answer, since captured locals
        // must be effectively final.
        String[] answer = new String[1];
        TourApi.checkProductStatus(productId, "product", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }
        });
        ServerHarness.runUntil(() -> answer[0] != null);
        // The reply is JSON text, and its is_favorite field gives the 0 or 1 the caller flips.
        return JSON.parseObject(answer[0]).getIntValue("is_favorite");
    }

    private static RecyclerView listIn(ViewGroup refresh) {
        // Scans children from index 0 and returns the first RecyclerView. The loop has no bound,
        // so the layout must contain one.
        for (int child = 0; ; child++) {
            if (refresh.getChildAt(child) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(child);
            }
        }
    }

    private static String text(View row, int id) {
        // Reads the view with this id under the given row as text.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
