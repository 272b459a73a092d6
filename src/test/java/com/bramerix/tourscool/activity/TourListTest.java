/*
 * Drives the search screen and the tour list under Robolectric, waiting with
 * ServerHarness.runUntil until the server's replies have filled views to an expected count or text
 * before each next step. Only the first test starts from the MainActivity made in setUp; the
 * others open the list through the router at "/product/list" with an item_type extra. With
 * item_type "0", those tests wait for the first page of 10 tours, and for all 5 tabs where tabs or
 * the filter are used. Results are read from adapter counts, laid-out row texts and the list
 * screen's keyword and params fields.
 */
package com.bramerix.tourscool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesCityModel;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TourApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching, listing, filtering and paging tours, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TourListTest {
    /**
     * JUnit applies this rule around setUp as well as each test, so what AppLaunch prepares is in
     * place before the launcher is made.
     */
    @Rule
    public final TestRule app = AppLaunch.rule();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh launcher per test; only the first test taps through it, the rest reach the list
        // through openList.
        main = AppLaunch.launcher();
    }

    @Test
    public void aKeywordTypedInTheSearchScreenListsTheMatchingTours() throws Exception {
        // Tapping the search bar starts SearchActivity, and AppLaunch.started hands back that
        // newly started screen.
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = AppLaunch.started();
        RecyclerView hot = search.findViewById(R.id.rv_hot);
        // The 4 hot searches mark the screen's first load as done before a keyword is typed.
        ServerHarness.runUntil(() -> hot.getAdapter().getItemCount() == 4);

        ((EditText) search.findViewById(R.id.et_search)).setText("Paris");
        RecyclerView suggestions = search.findViewById(R.id.rv_associate);
        // Typing "Paris" brings up the suggestion list once its reply lands, and the hot block is
        // hidden in its place.
        ServerHarness.runUntil(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_hot).getVisibility());
        assertEquals(4, suggestions.getAdapter().getItemCount());

        // The search button passes the typed keyword on to the list screen, checked through its
        // keyword field.
        search.findViewById(R.id.btn_search).performClick();
        TourListActivity list = AppLaunch.started();
        assertEquals("Paris", list.keyword);
        RecyclerView tours = list.findViewById(R.id.tour_list);
        // Both the 3 matching rows and the list's own search field are polled, so neither is
        // assumed to be set at a fixed moment.
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 3);
        ServerHarness.runUntil(() -> "Paris".contentEquals(((TextView) list.findViewById(R.id.tv_search)).getText()));
    }

    @Test
    public void aKeywordSearchedInTheListIsRecordedAndLeadsTheHotSearches() throws Exception {
        TourListActivity list = openList(new Intent().putExtra("item_type", "0"));
        RecyclerView tours = list.findViewById(R.id.tour_list);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 10);
        ((EditText) list.findViewById(R.id.et_current_search)).setText("Boston");
        list.findViewById(R.id.btn_search).performClick();
        // A search typed inside the list replaces its 10 rows with the 3 that match "Boston".
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 3);

        List<String> hot = new ArrayList<>();
        // The hot searches are read straight through TourApi; the first title must be the keyword
        // just searched, which shows the search was recorded and ranked first.
        TourApi.getDesCity(new ApiCallback<DesCityModel>() {
            @Override
            public void onSuccess(List<DesCityModel> data) {
                hot.add(data.get(0).title);
            }
        });
        // The callback runs later on the main looper, so the test polls until it has added the
        // title.
        ServerHarness.runUntil(() -> !hot.isEmpty());
        assertEquals("Boston", hot.get(0));
    }

    @Test
    public void aFilterChosenInThePopupNarrowsTheListAndItsTotal() throws Exception {
        TourListActivity list = openList(new Intent().putExtra("item_type", "0"));
        RecyclerView tours = list.findViewById(R.id.tour_list);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 10);
        ServerHarness.runUntil(() -> ((TabLayout) list.findViewById(R.id.tabLayout)).getTabCount() == 5);

        list.findViewById(R.id.ll_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        TextView confirm = filter.findViewById(R.id.btn_confirm);
        // The confirm button's label carries the number of matching products: 12 in all with no
        // filter, though the first page shows only 10 (the paging test reaches 12).
        ServerHarness.runUntil(() -> "查看12条产品".contentEquals(confirm.getText()));
        RecyclerView cities = filter.findViewById(R.id.rv_start_city);
        // Idling lays out the city rows, so getChildAt(0) has a view to read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boston", ((TextView) cities.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Choosing Boston as the departure city drops the count on the label from 12 to 3.
        cities.getChildAt(0).performClick();
        ServerHarness.runUntil(() -> "查看3条产品".contentEquals(confirm.getText()));

        confirm.performClick();
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 3);
        // Confirming loads the 3 filtered tours and leaves the chosen city in the screen's params.
        assertEquals("Boston", list.params.departure_city);
    }

    @Test
    public void aTabListsItsToursInTheServersOrderAfterASortAndAllListsEveryTour() throws Exception {
        TourListActivity list = openList(new Intent().putExtra("item_type", "0"));
        RecyclerView tours = list.findViewById(R.id.tour_list);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 10);
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        ServerHarness.runUntil(() -> tabs.getTabCount() == 5);

        list.findViewById(R.id.ll_sort).performClick();
        // The sort menu is a PopupWindow, not a Dialog, so it is found through the application's
        // shadow.
        RadioButton priceDesc = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rb_price_desc);
        // a tap: pressed while it clicks, released after
        priceDesc.setPressed(true);
        priceDesc.performClick();
        priceDesc.setPressed(false);
        // Price descending puts the West Coast 7-day tour first; firstTour idles before each read,
        // so polling sees the re-sorted rows.
        ServerHarness.runUntil(() -> "West Coast 7-day tour".equals(firstTour(tours)));

        // a tab clears the sort: the two tickets come in the server's order
        tabs.getTabAt(3).select();
        // Tab 3 holds 2 tours.
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 2);
        assertEquals("Paris museum pass", firstTour(tours));
        // The sort label is back to its default string, showing that the tab cleared the sort.
        assertEquals(list.getString(R.string.tour_list_sort), ((TextView) list.findViewById(R.id.tv_sort_type)).getText().toString());

        tabs.getTabAt(0).select();
        // Tab 0 brings back the first page of 10.
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 10);
    }

    @Test
    public void theNextPageLoadsWhenTheListIsPulledUpAtItsEnd() throws Exception {
        TourListActivity list = openList(new Intent().putExtra("item_type", "0"));
        RecyclerView tours = list.findViewById(R.id.tour_list);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 10);
        // Row 9 is the last of the first page; scrolling there and idling puts the list at its end
        // before the pull.
        tours.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        AppLaunch.pullUp(list.findViewById(R.id.refreshLayout));
        // The second page adds 2, giving 12, the same total the filter's label shows.
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 12);
    }

    @Test
    public void anEmptyResultShowsTheNoProductHint() throws Exception {
        // The keyword "Atlantis" with isdes true matches no tour.
        TourListActivity list = openList(new Intent().putExtra("item_type", "0").putExtra("keyword", "Atlantis")
                .putExtra("isdes", true));
        View empty = list.findViewById(R.id.empty_view);
        ServerHarness.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        // On an empty result the list is hidden and the empty view shows the des_no_product text.
        assertEquals(View.GONE, list.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(list.getString(R.string.des_no_product), ((TextView) list.findViewById(R.id.empty_name)).getText().toString());
    }

    /** The name the list's first row shows. */
    private static String firstTour(RecyclerView tours) {
        // Idling binds the adapter's latest data to child views; with no row laid out it returns
        // null, so a polling caller simply tries again.
        shadowOf(Looper.getMainLooper()).idle();
        return tours.getChildCount() == 0 ? null
                : ((TextView) tours.getChildAt(0).findViewById(R.id.item_tour_list_content_detail)).getText().toString();
    }

    /** The tour list as ARouter starts it for "/product/list" with these extras. */
    private TourListActivity openList(Intent extras) throws Exception {
        // Only the intent's extras bundle is used; the Intent itself is never started.
        Router.getInstance().build("/product/list").with(extras.getExtras()).navigation();
        return AppLaunch.started();
    }
}
