package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ProductBean;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Booking a tour: the price calendar, with rooms and travellers priced by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /** The login screen of later work, as ARouter's table will hold it. */
    public static class PhoneLogin extends Activity {
    }

    @Before
    public void setUp() {
        ServerHarness.start();
        UserSessionStore.clearToken();
    }

    @After
    public void tearDown() {
        AppLaunch.close();
    }

    @Test
    public void aDayTwoAdultsAndAChildArePricedByTheServerThenTheOrderIsConfirmed() {
        logIn();
        CalenderPriceRoomActivity calendar = AppLaunch.screen(CalenderPriceRoomActivity.class,
                new Intent().putExtra("product", product()));
        RecyclerView rooms = calendar.findViewById(R.id.rv_add_room);
        ServerHarness.runUntil(() -> calendar.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager months = rooms.getChildAt(0).findViewById(R.id.viewPager);
        RecyclerView days = months.getChildAt(0).findViewById(R.id.rv_calender);
        View day = firstPricedDay(days);
        String dayPrice = ((TextView) day.findViewById(R.id.tv_price)).getText().toString();
        day.performClick();
        TextView total = calendar.findViewById(R.id.tv_total_price);
        ServerHarness.runUntil(() -> total.length() > 0);
        room(rooms).findViewById(R.id.iv_adult_plus).performClick();
        ServerHarness.runUntil(() -> total.getText().toString().equals("998.00"));
        room(rooms).findViewById(R.id.iv_child_plus).performClick();
        // the special price of tour 102 is 499: two adults and a child at 75 %
        ServerHarness.runUntil(() -> total.getText().toString().equals("1372.25"));
        assertEquals("499", dayPrice.replaceAll("[^0-9]", ""));

        calendar.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2, confirm.getIntExtra("adultNum", 0));
        assertEquals(1, confirm.getIntExtra("childNum", 0));
    }

    @Test
    public void withoutALoginTheCalendarSendsTheUserToLogIn() {
        CalenderPriceRoomActivity calendar = AppLaunch.screen(CalenderPriceRoomActivity.class,
                new Intent().putExtra("product", product()));
        route("/user/phonelogin", PhoneLogin.class);
        ServerHarness.runUntil(() -> calendar.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        TextView next = calendar.findViewById(R.id.btn_next);
        assertEquals(calendar.getString(R.string.calendar_login), next.getText().toString());
        next.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLogin.class.getName(), opened.getComponent().getClassName());
    }

    /** Tour 102 of the seed as its detail page hands it on. */
    static ProductBean product() {
        ProductBean product = new ProductBean();
        product.product_id = "102";
        product.name = "East Coast 5-day tour";
        product.product_entity_type = 4;
        product.self_support = true;
        product.is_kids = true;
        product.max_child_age = 12;
        product.min_num_guest = 1;
        product.max_num_guest = 9;
        product.duration_days = 5;
        return product;
    }

    private static View firstPricedDay(RecyclerView days) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) days.getChildAt(i).findViewById(R.id.tv_price)).length() > 0) {
                return days.getChildAt(i);
            }
        }
        throw new AssertionError("no priced day in the first month");
    }

    /** The first room, below the calendar. */
    private static View room(RecyclerView rooms) {
        rooms.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        return rooms.findViewHolderForAdapterPosition(1).itemView;
    }

    static void route(String path, Class<? extends Activity> screen) {
        ARouter.getInstance().addRouteGroup(routes -> routes.put(path,
                RouteMeta.build(RouteType.ACTIVITY, screen, path, path.split("/")[1], null, -1, Integer.MIN_VALUE)));
    }

    static void logIn() {
        ServerHarness.logIn("ann@example.com", "secret1");
    }
}
