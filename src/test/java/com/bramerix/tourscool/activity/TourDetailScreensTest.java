package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.base.refresh.RefreshType;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.model.CommentModel;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.Prefs;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tour's detail screen and its review screen, opened by their routes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TourDetailScreensTest {
    private ActivityController<?> screen;

    @Before
    public void setUp() {
        ServerHarness.start();
        UserSessionStore.clearToken();
        Prefs.putBoolean("is_first_start", false);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        AppLaunch.close();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void theReviewScreenFiltersByTypeAndPraisesAReview() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        Activity main = AppLaunch.launcher();
        String bad = String.format(main.getString(R.string.comment_pd_comm_bad), 3);
        CommentDetailActivity reviews = open(main, ARouter.getInstance().build("/product/commentdetail")
                .withString("productId", "102").withBoolean("isSingle", false).withString("selectedCommentType", bad));
        RecyclerView list = listIn(reviews.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 1; row < 4; row++) {
            assertTrue(Float.parseFloat(text(list.getChildAt(row), R.id.tv_score)) <= 2);
        }

        ViewGroup tags = reviews.findViewById(R.id.layout_comment_tag);
        tags.getChildAt(0).performClick();
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 11);
        ((RefreshProxyBaseLayout) reviews.findViewById(R.id.refreshLayout)).beginRefresh(RefreshType.BOTTOM);
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 13);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(1);
        first.findViewById(R.id.ll_praise).performClick();
        ServerHarness.runUntil(() -> text(list.getChildAt(1), R.id.tv_praise).endsWith(" 1"));
        List<CommentBean> held = new ArrayList<>();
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

    /** Starts the screen that the route names, with the intent ARouter builds for it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, Postcard route) throws ClassNotFoundException {
        route.navigation(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        screen = controller;
        return controller.get();
    }

    private static RecyclerView listIn(ViewGroup refresh) {
        for (int child = 0; ; child++) {
            if (refresh.getChildAt(child) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(child);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
