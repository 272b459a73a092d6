/*
 * Drives the order screens through Robolectric against the server that ServerHarness runs: the
 * Mine tab's order entries, the paged order list, an order's detail, and the review and append
 * screens. Orders are opened either by clicking through from MainActivity or by Router path, and
 * every asynchronous load is awaited with ServerHarness.runUntil. Helpers read the server back:
 * latestReview fetches what was stored through TourApi, and paidOnTheServer edits the running
 * server's data directly to mimic a payment confirmed elsewhere. page and row reach into the
 * pager's fragments and scroll rows into view so that tests can click them.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.model.CommentModel;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.server.StandInServer;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.view.adapter.OrderListPagerAdapter;
import com.huantansheng.easyphotos.EasyPhotos;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TourApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's orders (the unpaid order 5001 of the seed, the travelled order 4001), their detail
 * and the review of a travelled order, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private MainActivity main;

    @Rule
    public final TestRule app = AppLaunch.rule();

    /**
     * Logs in before launching MainActivity, so the app starts with the session already present.
     */
    @Before
    public void setUp() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        main = AppLaunch.launcher();
    }

    @Test
    public void theMineTabsOrdersListTheOrderByStateAndItsDetailLeadsToPayAndBookAgain() throws Exception {
        main.selectTab(3);
        assertEquals(main.getString(R.string.mine_orders_unpaid), label(main, R.id.ll_order_unpaid));
        assertEquals(main.getString(R.string.mine_orders_untravel), label(main, R.id.ll_order_untravel));
        main.findViewById(R.id.ll_order_all).performClick();
        Activity list = AppLaunch.started();
        ViewPager pages = list.findViewById(R.id.viewPager);
        RecyclerView all = page(pages, 0);
        // The row is found on page 0 before switching pages, and this same row is clicked below to
        // open the detail.
        View row = row(all, "5001");
        assertEquals("Boston harbour cruise", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(list.getString(R.string.order_item_go_pay), ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
        pages.setCurrentItem(1);
        row(page(pages, 1), "5001");
        pages.setCurrentItem(3);
        row(page(pages, 3), "4001");

        row.performClick();
        Activity detail = AppLaunch.started();
        TextView name = detail.findViewById(R.id.tv_product_name);
        // The detail loads from the server, so the product name is awaited before its other fields
        // are read.
        ServerHarness.runUntil(() -> "Boston harbour cruise".contentEquals(name.getText()));
        assertEquals("2027-01-15", ((TextView) detail.findViewById(R.id.tv_start_date)).getText().toString());
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.tv_contract_name)).getText().toString());
        detail.findViewById(R.id.tv_go_pay).performClick();
        // Tapping pay only records the intent here, and the pay screen must receive the whole
        // order, including its yuan price of 910.00.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("910.00", ((OrderModel) pay.getSerializableExtra("order")).cny_price);
        detail.findViewById(R.id.rl_name_view).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TourDetailActivity.class.getName(), again.getComponent().getClassName());
        // The product-name row books the same product again, passing product 103 to the tour
        // detail screen.
        assertEquals("103", again.getStringExtra("productId"));
    }

    @Test
    public void theDetailOfAnOrderPaidMeanwhileNoLongerOffersToPay() throws Exception {
        Router.getInstance().build("/order/detial").withString("orderId", "5001").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built with a controller rather than through AppLaunch so the test can pause and resume
        // it around the server-side change.
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        try {
            View pay = detail.get().findViewById(R.id.tv_go_pay);
            ServerHarness.runUntil(() -> pay.getVisibility() == View.VISIBLE);
            pay.performClick();
            // Pausing stands in for leaving the app to pay; the order is marked paid on the server
            // while the detail is in the background.
            detail.pause();
            paidOnTheServer("5001");
            // Resuming must reload the order: its status turns to "To travel" and the pay button
            // is hidden.
            detail.resume();
            TextView status = detail.get().findViewById(R.id.tv_order_status);
            ServerHarness.runUntil(() -> "To travel".contentEquals(status.getText()));
            assertEquals(View.GONE, pay.getVisibility());
        } finally {
            // Settles pending work and then tears down the controller-built activity even when an
            // assertion fails, so it does not run on into the next test.
            AppLaunch.settle();
            detail.pause().stop().destroy();
        }
    }

    /**
     * Native graphics mode makes Bitmap.compress below write a real JPEG that the photo upload can
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReviewWithScoresTextAndAPhotoIsStored() throws Exception {
        CommentSubmitActivity review = reviewOf("4001", R.string.order_detail_go_comment);
        RecyclerView scores = review.findViewById(R.id.rv_ratingbar);
        // Waits for the three score dimensions to load, then idles so their rows are laid out
        // before getChildAt(1) is used.
        ServerHarness.runUntil(() -> scores.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        ((SimpleRatingBar) scores.getChildAt(1).findViewById(R.id.ratingBar)).setRating(2);
        ((EditText) review.findViewById(R.id.et_comment)).setText("Good guide, tired hotel.");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "harbour.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Queues the file as the EasyPhotos picker's next result, so tapping add-picture returns
        // it without any real picker.
        EasyPhotos.pickNext(photo.getPath());
        review.findViewById(R.id.ll_add_pic).performClick();
        assertEquals(View.VISIBLE, review.findViewById(R.id.rv_pic).getVisibility());

        review.findViewById(R.id.complete).performClick();
        ServerHarness.runUntil(review::isFinishing);
        // Reads the review back from the server by product 102 among reviews with images, and
        // checks its text, its score of 4.0 and the stored photo name.
        CommentBean latest = latestReview("102", "image");
        assertEquals("Good guide, tired hotel.", latest.content);
        assertEquals("4.0", latest.score);
        assertTrue(latest.image.get(0).contains("harbour.jpg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReviewWhosePhotoCannotBeReadIsNotSentAndSaysSo() throws Exception {
        CommentSubmitActivity review = reviewOf("4001", R.string.order_detail_go_comment);
        View publish = review.findViewById(R.id.complete);
        ServerHarness.runUntil(() -> publish.getVisibility() == View.VISIBLE);
        ((EditText) review.findViewById(R.id.et_comment)).setText("Good guide, see the photo.");
        // The file holds plain text under a .jpg name, so the photo cannot be decoded when
        // publishing.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        EasyPhotos.pickNext(photo.getPath());
        review.findViewById(R.id.ll_add_pic).performClick();

        publish.performClick();
        String failed = review.getString(R.string.toast_comment_fail);
        // Only the toast's prefix is matched, since the text that follows it is not fixed here;
        // the screen must stay open.
        ServerHarness.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
        assertEquals(false, review.isFinishing());
    }

    @Test
    public void anEmptyReviewIsRefusedWithItsMessage() throws Exception {
        CommentSubmitActivity review = reviewOf("4001", R.string.order_detail_go_comment);
        View publish = review.findViewById(R.id.complete);
        ServerHarness.runUntil(() -> publish.getVisibility() == View.VISIBLE);
        publish.performClick();
        // The toast is the app's failure prefix followed by the server's own message for an empty
        // review.
        String refused = review.getString(R.string.toast_comment_fail) + "please write your review";
        ServerHarness.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, review.isFinishing());
    }

    @Test
    public void aReviewedOrdersDetailLeadsToTheAppendWhichIsStored() throws Exception {
        String[] reviewed = new String[1];
        // Stores a first review of order 4002 with scores 5, 4 and 5, so the detail offers an
        // append instead of a review; their mean is 14 / 3 ≈ 4.67, shown as 4.7.
        TourApi.submitComment("{\"comment\": {\"order_id\": \"4002\", \"product_id\": \"105\", \"parent_id\": \"0\","
                + " \"content\": \"Tasty stops.\"}, \"score\": [{\"dimension_id\": \"1\", \"score\": \"5\"},"
                + " {\"dimension_id\": \"2\", \"score\": \"4\"}, {\"dimension_id\": \"3\", \"score\": \"5\"}]}",
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String id) {
                        reviewed[0] = id;
                    }
                });
        // The first review must be stored before the detail is opened, or the detail would still
        // offer a first review.
        ServerHarness.runUntil(() -> reviewed[0] != null);
        CommentSubmitActivity append = reviewOf("4002", R.string.order_detail_go_add_comment);
        assertEquals(View.VISIBLE, append.findViewById(R.id.rl_append_view).getVisibility());
        assertEquals("4.7", ((TextView) append.findViewById(R.id.tv_append_score)).getText().toString());
        ((EditText) append.findViewById(R.id.et_comment)).setText("Still hungry for more.");
        View publish = append.findViewById(R.id.complete);
        ServerHarness.runUntil(() -> publish.getVisibility() == View.VISIBLE);
        publish.performClick();
        ServerHarness.runUntil(append::isFinishing);

        // The append is stored on the original review of product 105, read back among the "append"
        // kind.
        assertEquals("Still hungry for more.", latestReview("105", "append").append_comment.content);
    }

    /** The payment service confirms the order's payment to the server, as it does, not to the app. */
    private static void paidOnTheServer(String orderId) {
        // Gets the running server object and holds its monitor while editing its data directly,
        // outside any API, so the app sees the change only when it reloads.
        Object server = ReflectionHelpers.getStaticField(StandInServer.class, "running");
        synchronized (server) {
            JSONObject data = ReflectionHelpers.getField(server, "data");
            // Every order with a matching id in any user's list is marked paid.
            for (Object user : data.getJSONArray("users")) {
                for (Object order : ((JSONObject) user).getJSONArray("orders")) {
                    if (orderId.equals(((JSONObject) order).getString("order_id"))) {
                        ((JSONObject) order).put("status", "paid");
                    }
                }
            }
        }
    }

    /** The newest review of the product among those of the kind (flag), as the server holds it. */
    private static CommentBean latestReview(String productId, String flag) {
        // getProductComments' callback fills this list; the first answer's first entry is taken as
        // the newest review.
        List<CommentModel> stored = new ArrayList<>();
        TourApi.getProductComments(productId, flag, "1", 1, new ApiCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel data) {
                stored.add(data);
            }
        });
        ServerHarness.runUntil(() -> !stored.isEmpty());
        return stored.get(0).list.get(0);
    }

    /** The review screen, as the detail of the travelled order opens it from its review row (its text checked). */
    private static CommentSubmitActivity reviewOf(String orderId, int rowText) throws Exception {
        // Opens the order's detail by Router path, then waits for the review row to appear, checks
        // its label, for example first review or append, and clicks it.
        Router.getInstance().build("/order/detial").withString("orderId", orderId).navigation();
        Activity detail = AppLaunch.started();
        View comment = detail.findViewById(R.id.rl_comment);
        ServerHarness.runUntil(() -> comment.getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(rowText), ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
        comment.performClick();
        return AppLaunch.started();
    }

    /** The order list of the pager's page, once the server's orders are in. */
    /** The label an order entry of the Me tab shows under its icon. */
    private static String label(Activity screen, int entry) {
        // The entry's last child is taken to be its label TextView; the icon comes before it.
        ViewGroup group = screen.findViewById(entry);
        return ((TextView) group.getChildAt(group.getChildCount() - 1)).getText().toString();
    }

    private static RecyclerView page(ViewPager pages, int position) {
        // The fragment's list is a private field named recyclerView, read by reflection, and the
        // wait returns only once the server's orders fill it.
        RecyclerView list = ReflectionHelpers.getField(((OrderListPagerAdapter) pages.getAdapter()).getFragment(position), "recyclerView");
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The row of the order, scrolled into view. */
    private static View row(RecyclerView list, String orderId) {
        // Scrolls to each position and idles, so the view holder at that position exists before it
        // is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Matched on the end of the shown id, so text placed before the id does not prevent a
            // match.
            if (((TextView) row.findViewById(R.id.tv_order_id)).getText().toString().endsWith(orderId)) {
                return row;
            }
        }
        // Fails with the order id when no row matches, rather than returning null.
        throw new AssertionError("no order " + orderId + " in the list");
    }
}
