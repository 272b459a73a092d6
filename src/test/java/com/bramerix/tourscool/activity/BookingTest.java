/*
 * Drives the tour booking flow through its screens under Robolectric and checks the prices and
 * orders that come back from the server harness. Each test logs in when it needs a session, opens
 * a screen with AppLaunch, then clicks views. After each click it waits with
 * ServerHarness.runUntil until the shown total or list reaches the value the server should
 * produce. Shared helpers build tour 102, the intent the confirm screen expects, and lookups for
 * rows, rooms and days. Robolectric's queue of started activities is shared, so helpers that peek
 * or take from it must run in the order the screens open.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CalculatePriceRequestModel;
import com.bramerix.tourscool.model.DateBean;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.model.ProductBean;
import com.bramerix.tourscool.model.TravlerModel;
import com.bramerix.tourscool.model.UserStatus;
import com.bramerix.tourscool.testing.AppLaunch;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Booking a tour: the price calendar, with rooms and travellers priced by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /** Screens of later work, as ARouter's table will hold them. */
    public static class PhoneLogin extends Activity {
    }

    /**
     * Target of the "/product/orderpay" route that order() registers; the test only reads the
     * intent that would start it, never the screen itself.
     */
    public static class OrderPay extends Activity {
    }

    /**
     * AppLaunch's rule is applied around every test, and the screen and open helpers below are
     * used inside it.
     */
    @Rule
    public final TestRule app = AppLaunch.rule();

    @Before
    public void setUp() {
        // Overwrites the stored user info before every test, so a test that needs a session calls
        // logIn itself and does not depend on test order.
        UserSessionStore.setUserInfo("");
    }

    @Test
    public void aDayTwoAdultsAndAChildArePricedByTheServerBeforeGoingOnToConfirm() {
        CalenderPriceRoomActivity calendar = openCalendar();
        View day = firstDay(calendar);
        // The day's price text is read before any click, so the figure checked is the calendar's
        // own per-adult price and not a total.
        String dayPrice = ((TextView) day.findViewById(R.id.tv_price)).getText().toString();
        priceTwoAdultsAndAChild(calendar, day);
        // Non-digits are stripped before comparing, so a currency sign or label around the price
        // doesn't matter.
        assertEquals("499", dayPrice.replaceAll("[^0-9]", ""));

        calendar.findViewById(R.id.btn_next).performClick();
        // peek leaves the intent in the queue, so the getNextStartedActivity below can still take
        // it.
        ServerHarness.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2, confirm.getIntExtra("adultNum", 0));
        assertEquals(1, confirm.getIntExtra("childNum", 0));
    }

    @Test
    public void aDoubleTapOnTheChildMinusTakesOffTheOneChildOnly() {
        CalenderPriceRoomActivity calendar = openCalendar();
        // After this helper the room holds two adults and a child, and the total reads 1372.25.
        TextView total = priceTwoAdultsAndAChild(calendar, firstDay(calendar));
        RecyclerView rooms = calendar.findViewById(R.id.rv_add_room);

        // the second tap comes before the first price is back
        View childMinus = room(rooms).findViewById(R.id.iv_child_minus);
        childMinus.performClick();
        childMinus.performClick();
        // The wait ends when the total is back at 998.00, the two-adult price, meaning only one
        // child came off. The check below then makes sure the count stops at 0 and does not go
        // negative.
        ServerHarness.runUntil(() -> total.getText().toString().equals("998.00"));
        assertEquals("0", ((TextView) room(rooms).findViewById(R.id.tv_child_num)).getText().toString());
    }

    @Test
    public void confirmingWithATravellerCreatesAnOrderTheServerLists() {
        logIn();
        // Counted before the order is placed, so the final check sees exactly one new unpaid order
        // on the server.
        int unpaid = unpaidOrders();
        OrderConfirmActivity confirm = AppLaunch.screen(OrderConfirmActivity.class, confirmIntent());
        TextView total = confirm.findViewById(R.id.tv_total_price);
        // one adult at 499, less the user's best coupon (20 off over 200), until it is turned down
        ServerHarness.runUntil(() -> "479.00".contentEquals(total.getText()));
        confirm.findViewById(R.id.rl_coupon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_unuse_coupon).performClick();
        // With the coupon turned down, the total goes back to the bare 499.00.
        ServerHarness.runUntil(() -> "499.00".contentEquals(total.getText()));

        OrderModel order = order(confirm);
        // The order handed to the pay screen carries the price without the coupon.
        assertEquals("499.00", order.price);
        assertEquals(unpaid + 1, unpaidOrders());
    }

    @Test
    public void aMissingTravellerOrContactFieldIsRefusedWithItsMessage() {
        logIn();
        OrderConfirmActivity confirm = AppLaunch.screen(OrderConfirmActivity.class, confirmIntent());
        ServerHarness.runUntil(() -> confirm.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        // No traveller has been picked yet, so confirm is refused with the choose-visitors toast.
        confirm.findViewById(R.id.btn_next).performClick();
        assertEquals(confirm.getString(R.string.toast_choose_visitors), latestToast());

        TravlerModel traveller = new TravlerModel();
        traveller.customer_contract_id = "t1";
        // A hand-built list carrying only the id "t1" is enough to pass the traveller check. It is
        // delivered as if the select screen had returned it.
        List<TravlerModel> picked = new ArrayList<>(Collections.singletonList(traveller));
        confirm.findViewById(R.id.tv_traveler).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("travelerList", (Serializable) picked));
        ((EditText) confirm.findViewById(R.id.et_contract_name)).setText("Ann Lee");
        // The traveller and contact name are now filled but the contact phone is not, so the next
        // refusal is the phone message.
        confirm.findViewById(R.id.btn_next).performClick();
        assertEquals(confirm.getString(R.string.toast_edit_contacts_phone), latestToast());

        TravlerEditActivity edit = AppLaunch.open(TravlerEditActivity.class, new Intent());
        ((EditText) edit.findViewById(R.id.et_firstname)).setText("Dan");
        ((EditText) edit.findViewById(R.id.et_lastname)).setText("Lee");
        // A traveller with first and last names but no passport number is refused with the
        // passport message.
        edit.findViewById(R.id.complete).performClick();
        assertEquals(edit.getString(R.string.toast_edit_passport_num), latestToast());
    }

    @Test
    public void pointsWithACouponThatTakesNoneDropTheCouponAsTheServerSays() {
        logIn();
        OrderConfirmActivity confirm = AppLaunch.screen(OrderConfirmActivity.class, confirmIntent());
        TextView total = confirm.findViewById(R.id.tv_total_price);
        ServerHarness.runUntil(() -> "479.00".contentEquals(total.getText()));
        ((ShSwitchView) confirm.findViewById(R.id.switch_point)).performClick();
        // code "11": the coupon goes, and the points (1200, 12.00) are used alone
        ServerHarness.runUntil(() -> "487.00".contentEquals(total.getText()));
        // Worked figure: 1200 points are worth 12.00, and with the coupon dropped the total is 499
        // - 12 = 487.00.
        assertEquals("this coupon can't be used with points", latestToast());
        assertEquals(confirm.getString(R.string.order_confirm_popup_coupon_no_used),
                ((TextView) confirm.findViewById(R.id.tv_coupon)).getText().toString());
    }

    @Test
    public void anAddOnOptionIsPricedForEveryTravellerAndListedInTheOrdersDetail() {
        logIn();
        OrderConfirmActivity confirm = AppLaunch.screen(OrderConfirmActivity.class, confirmIntent());
        TextView total = confirm.findViewById(R.id.tv_total_price);
        ServerHarness.runUntil(() -> "479.00".contentEquals(total.getText()));
        RecyclerView options = confirm.findViewById(R.id.rv_tour_option);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.card_travel_option).getVisibility());
        options.getChildAt(0).findViewById(R.id.rl_option_view).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Idling lets the popup's list lay out its rows before the second one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) popup.findViewById(R.id.rv_popup_option)).getChildAt(1).performClick();
        popup.findViewById(R.id.tv_option_confirm).performClick();
        // the deluxe room adds 45 for the one traveller; the best coupon is taken again
        ServerHarness.runUntil(() -> "524.00".contentEquals(total.getText()));
        // Worked figure: 499 + 45 for the deluxe room = 544, less the 20 coupon = 524.00.
        assertEquals("Deluxe room", ((TextView) options.getChildAt(0).findViewById(R.id.tv_option_name)).getText().toString());

        // order() confirms the booking, and its order_id opens the detail screen for the same
        // order.
        OrderDetailActivity detail = AppLaunch.open(OrderDetailActivity.class, new Intent().putExtra("orderId", order(confirm).order_id));
        RecyclerView chosen = detail.findViewById(R.id.rv_tour_option);
        ServerHarness.runUntil(() -> chosen.getAdapter() != null);
        // The adapter is set before its rows are laid out, so the looper is idled before reading
        // the first row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hotel", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_travel_name)).getText().toString());
        assertEquals("Deluxe room", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_option_name)).getText().toString());
    }

    @Test
    public void aTravellerIsAddedEditedAndDeleted() {
        logIn();
        TravlerSelectActivity select = AppLaunch.screen(TravlerSelectActivity.class, new Intent());
        RecyclerView list = select.findViewById(R.id.rv_traveler_list);
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() > 0);
        // Rows already stored for the user; the add and delete steps are measured against this
        // count.
        int stored = list.getAdapter().getItemCount();

        select.findViewById(R.id.tv_add_travler).performClick();
        // Clicking add queued the edit screen's intent; it is taken from the queue and opened by
        // hand.
        TravlerEditActivity add = AppLaunch.open(TravlerEditActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_firstname)).setText("Dan");
        ((EditText) add.findViewById(R.id.et_lastname)).setText("Lee");
        ((EditText) add.findViewById(R.id.et_passport)).setText("E5550001");
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13800000009");
        add.findViewById(R.id.complete).performClick();
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == stored + 1);
        // The count can grow before the new row is bound, so the looper is idled before looking it
        // up by name.
        shadowOf(Looper.getMainLooper()).idle();

        row(list, "Dan Lee").findViewById(R.id.iv_edit).performClick();
        TravlerEditActivity edit = AppLaunch.open(TravlerEditActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The edit screen is filled from the stored traveller, shown by the phone number saved in
        // the add step.
        assertEquals("13800000009", ((EditText) edit.findViewById(R.id.et_phone_num)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_lastname)).setText("Ng");
        edit.findViewById(R.id.complete).performClick();
        ServerHarness.runUntil(() -> {
            // Idling on every pass lets the rebound rows show the new name while the wait goes on.
            shadowOf(Looper.getMainLooper()).idle();
            return has(list, "Dan Ng");
        });

        // A long click on the row asks to delete it; the dialog's confirm sends the delete to the
        // server.
        row(list, "Dan Ng").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // The count back at the value it had before the add shows the delete reached the server.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == stored);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(has(list, "Dan Ng"));
    }

    @Test
    public void aTravellersPhoneKeepsItsCodeWhenSavedAndOneWithoutACodeOpens() {
        logIn();
        TravlerSelectActivity select = AppLaunch.screen(TravlerSelectActivity.class, new Intent());
        RecyclerView list = select.findViewById(R.id.rv_traveler_list);
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Cara's phone is stored without a code: the number shows, the code stays the default
        row(list, "Cara Lee").findViewById(R.id.iv_edit).performClick();
        TravlerEditActivity cara = AppLaunch.open(TravlerEditActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("2025550103", ((EditText) cara.findViewById(R.id.et_phone_num)).getText().toString());
        // With no code stored, the code view keeps its default and the whole stored value goes
        // into the number field.
        assertEquals("+86", ((TextView) cara.findViewById(R.id.tv_telcode)).getText().toString());

        // Ann's phone is "1-2025550101": saved without picking a code again, it keeps the +1
        row(list, "Ann Lee").findViewById(R.id.iv_edit).performClick();
        TravlerEditActivity ann = AppLaunch.open(TravlerEditActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("+1", ((TextView) ann.findViewById(R.id.tv_telcode)).getText().toString());
        // The stored "1-2025550101" is split at the dash: "1" becomes the "+1" code and the rest
        // the number.
        assertEquals("2025550101", ((EditText) ann.findViewById(R.id.et_phone_num)).getText().toString());
        ((EditText) ann.findViewById(R.id.et_lastname)).setText("Li");
        ann.findViewById(R.id.complete).performClick();
        ServerHarness.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return has(list, "Ann Li");
        });
        // Saved without picking a code again, the row shows the code and number joined with a dash
        // as before.
        assertEquals("1-2025550101", ((TextView) row(list, "Ann Li").findViewById(R.id.tv_phone_num)).getText().toString());
        List<TravlerModel> stored = new ArrayList<>();
        // The list is fetched straight from the server, so the check covers the stored value and
        // not only what the screen shows.
        TourApi.getTravelerList(new ApiCallback<TravlerModel>() {
            @Override
            public void onListSuccess(List<TravlerModel> data) {
                stored.addAll(data);
            }
        });
        ServerHarness.runUntil(() -> !stored.isEmpty());
        String phone = null;
        for (TravlerModel traveller : stored) {
            // Every entry is scanned and the last one with id "t1" wins; if none matches, phone
            // stays null and the assert fails.
            if ("t1".equals(traveller.customer_contract_id)) {
                phone = traveller.phone;
            }
        }
        assertEquals("1-2025550101", phone);
    }

    @Test
    public void withoutALoginTheCalendarSendsTheUserToLogIn() {
        CalenderPriceRoomActivity calendar = AppLaunch.screen(CalenderPriceRoomActivity.class,
                new Intent().putExtra("product", product()));
        // The route is registered before the click, which is all the navigation below needs.
        route("/user/phonelogin", PhoneLogin.class);
        // No logIn here; the button text and its target rely on setUp having cleared the user
        // info.
        ServerHarness.runUntil(() -> calendar.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        TextView next = calendar.findViewById(R.id.btn_next);
        assertEquals(calendar.getString(R.string.calendar_login), next.getText().toString());
        next.performClick();
        // ARouter starts the registered PhoneLogin screen, so the intent's component names that
        // class.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLogin.class.getName(), opened.getComponent().getClassName());
    }

    /** Tour 102 of the seed as its detail page hands it on. */
    static ProductBean product() {
        ProductBean product = new ProductBean();
        // The same bean goes into both the calendar intent and confirmIntent, so both screens load
        // tour 102.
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

    static View firstPricedDay(RecyclerView days) {
        // Idling first lets the month's day cells bind. The loop returns the first attached cell
        // whose price text isn't empty, skipping cells with no price.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) days.getChildAt(i).findViewById(R.id.tv_price)).length() > 0) {
                return days.getChildAt(i);
            }
        }
        // Only attached cells are searched, so a priced day outside the laid-out first month is
        // not found.
        throw new AssertionError("no priced day in the first month");
    }

    /** The intent the calendar builds for tour 102 on its next departure, one adult in one room. */
    private static Intent confirmIntent() {
        // Starts from tomorrow, then moves forward to a Monday (ISO day value 1), so today never
        // counts. When today is a Monday, the day used is seven days ahead.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek().getValue() != 1) {
            day = day.plusDays(1);
        }
        DateBean date = new DateBean();
        date.year = String.valueOf(day.getYear());
        date.month = String.valueOf(day.getMonthValue());
        date.day = String.valueOf(day.getDayOfMonth());
        CalculatePriceRequestModel request = new CalculatePriceRequestModel();
        request.product = new CalculatePriceRequestModel.ProductInfo();
        request.product.product_id = "102";
        // The parts are joined without padding, so month 3 and day 4 end in "-3-4".
        request.product.departure_date = date.year + "-" + date.month + "-" + date.day;
        request.product.room_total = 1;
        CalculatePriceRequestModel.ProductInfo.RoomInfo room = new CalculatePriceRequestModel.ProductInfo.RoomInfo();
        room.adult = 1;
        // One adult in a single room with pair "N", matching the "1 adult" name and the adultNum
        // extra below.
        room.pair = "N";
        request.product.room_attributes = new ArrayList<>(Collections.singletonList(room));
        return new Intent().putExtra("product", product()).putExtra("date", date).putExtra("calculateRequest", request)
                .putExtra("name", "1 adult").putExtra("adultNum", 1).putExtra("childNum", 0);
    }

    /** Picks Ann Lee as the traveller, fills in the contact and confirms: the order the pay screen is handed. */
    private OrderModel order(OrderConfirmActivity confirm) {
        confirm.findViewById(R.id.tv_traveler).performClick();
        // The select screen's intent is taken off the queue here. It must be kept, because
        // receiveResult below matches the result to this request.
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        TravlerSelectActivity select = AppLaunch.open(TravlerSelectActivity.class, pick);
        RecyclerView travellers = select.findViewById(R.id.rv_traveler_list);
        ServerHarness.runUntil(() -> travellers.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        row(travellers, "Ann Lee").performClick();
        select.findViewById(R.id.complete).performClick();
        // The select screen's result intent is fed back to confirm, as Android would do when the
        // select screen finishes.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        ((EditText) confirm.findViewById(R.id.et_contract_name)).setText("Ann Lee");
        ((EditText) confirm.findViewById(R.id.et_contract_phone)).setText("13800000001");
        ((EditText) confirm.findViewById(R.id.et_contract_mail)).setText("ann@example.com");
        // The pay route must exist before confirm navigates, or there would be no started activity
        // to read the order from.
        route("/product/orderpay", OrderPay.class);
        confirm.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The order is read from the intent's "order" extra; the pay screen is never created.
        return (OrderModel) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("order");
    }

    /** The row of the traveller list that shows this name. */
    private static View row(RecyclerView list, String name) {
        // Only rows that are attached are searched, so a name scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_english_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        // A missing name fails the test here; has() catches this error to turn it into false.
        throw new AssertionError("no traveller " + name);
    }

    private static boolean has(RecyclerView list, String name) {
        try {
            // row() either returns a view or throws, so this only returns true; the catch gives
            // the false case.
            return row(list, name) != null;
        } catch (AssertionError none) {
            return false;
        }
    }

    private static String latestToast() {
        // Idling first lets a toast posted to the main looper be shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static int unpaidOrders() {
        // A one-slot array holds the reply, because the anonymous callback can only write to an
        // effectively final variable.
        UserStatus[] status = new UserStatus[1];
        TourApi.getUserStatus(new ApiCallback<UserStatus>() {
            @Override
            public void onSuccess(UserStatus data) {
                status[0] = data;
            }
        });
        ServerHarness.runUntil(() -> status[0] != null);
        // The server sends the count as a string; parseInt throws if it isn't a whole number.
        return Integer.parseInt(status[0].unpay.total);
    }

    /** The first room, below the calendar. */
    /** A logged-in user's price calendar for tour 102, loaded. */
    private static CalenderPriceRoomActivity openCalendar() {
        // The session is set up before the screen opens, so the calendar loads with a logged-in
        // user.
        logIn();
        CalenderPriceRoomActivity calendar = AppLaunch.screen(CalenderPriceRoomActivity.class,
                new Intent().putExtra("product", product()));
        // The wait ends when the loading/error view is gone; idling then lays out the month and
        // room rows.
        ServerHarness.runUntil(() -> calendar.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    /** The first priced day of the calendar's first month. */
    private static View firstDay(CalenderPriceRoomActivity calendar) {
        RecyclerView rooms = calendar.findViewById(R.id.rv_add_room);
        // Adapter position 0 of the room list holds the calendar, with the months in a ViewPager.
        ViewPager months = rooms.getChildAt(0).findViewById(R.id.viewPager);
        return firstPricedDay(months.getChildAt(0).findViewById(R.id.rv_calender));
    }

    /** Picks the day, then adds an adult and a child, each priced by the server; gives the total. */
    private static TextView priceTwoAdultsAndAChild(CalenderPriceRoomActivity calendar, View day) {
        RecyclerView rooms = calendar.findViewById(R.id.rv_add_room);
        day.performClick();
        TextView total = calendar.findViewById(R.id.tv_total_price);
        // Picking the day starts a pricing call; the wait ends when a total is shown.
        ServerHarness.runUntil(() -> total.length() > 0);
        room(rooms).findViewById(R.id.iv_adult_plus).performClick();
        // Worked figure: two adults at 499 give 998.00.
        ServerHarness.runUntil(() -> total.getText().toString().equals("998.00"));
        room(rooms).findViewById(R.id.iv_child_plus).performClick();
        // the special price of tour 102 is 499: two adults and a child at 75 %
        ServerHarness.runUntil(() -> total.getText().toString().equals("1372.25"));
        return total;
    }

    private static View room(RecyclerView rooms) {
        // The first room sits at adapter position 1, after the calendar. Scrolling there and
        // idling make sure its view holder exists before it is read.
        rooms.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        return rooms.findViewHolderForAdapterPosition(1).itemView;
    }

    /**
     * Registers one route group so ARouter can reach the given screen by path. The group is the
     * first path segment: "/user/phonelogin" splits into "", "user", "phonelogin", giving "user".
     */
    static void route(String path, Class<? extends Activity> screen) {
        ARouter.getInstance().addRouteGroup(routes -> routes.put(path,
                RouteMeta.build(RouteType.ACTIVITY, screen, path, path.split("/")[1], null, -1, Integer.MIN_VALUE)));
    }

    static void logIn() {
        // All logged-in tests share this one account, so its travellers, coupon and points back
        // the figures checked above.
        ServerHarness.logIn("ann@example.com", "secret1");
    }
}
