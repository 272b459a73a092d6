/*
 * Robolectric tests of the destination screens: a city's home, choosing a city, a city's scenic
 * spots and a spot's page, its album and map chooser, the city's articles, and the limited-price
 * offers reached from the home screen. Screens are reached as the app reaches them: open() sends
 * an ARouter postcard and openNext() returns the activity that was started, whether by navigation
 * or by a click. After each load the test waits with ServerHarness.runUntil, then idles the main
 * looper so rows exist before they are read. chooseCity picks a city from the choice screen, and
 * that choice updates both the destination tab and any open city home.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import java.util.Collections;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CoordinateTransform;
import unnamed.VideoLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A destination city's home, the scenic spots of a city and a spot's page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DestinationScreensTest {
    @Rule
    public final TestRule app = AppLaunch.rule();

    @Before
    public void setUp() {
        // Only the article test logs in, so the other screens here are used without a user.
        AppLaunch.ready();
    }

    @Test
    public void aCityHomeListsItsPlaysBestSellingFirst() {
        // City 11 is New York in the data these tests expect.
        DestinationActvity home = open(ARouter.getInstance().build("/destination/home").withString("tour_city_id", "11"));
        RecyclerView list = AppLaunch.recycler(home.findViewById(R.id.refreshLayout));
        // Five items: row 0 is the city header, with its name and picture count, and the plays
        // follow.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, home.findViewById(R.id.loading_error_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New York", ((TextView) list.getChildAt(0).findViewById(R.id.tv_desination_city)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pic_count)).getText().toString());
        // Scrolling makes sure a view holder exists for position 1, the first play, which is the
        // best seller.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View firstPlay = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("New York city day tour", ((TextView) firstPlay.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aCityHomeShowsItsSpotsAndArticlesAndOpensTheirLists() {
        DestinationActvity home = open(ARouter.getInstance().build("/destination/home").withString("tour_city_id", "11"));
        RecyclerView list = AppLaunch.recycler(home.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        View header = list.getChildAt(0);
        RecyclerView spots = header.findViewById(R.id.rv_hot);
        // The header's nested lists come in the same load: 3 hot spots and 2 articles.
        assertEquals(3, spots.getAdapter().getItemCount());
        RecyclerView articles = header.findViewById(R.id.rv_strategy);
        assertEquals(2, articles.getAdapter().getItemCount());
        assertEquals("Half a day on Liberty Island", ((TextView) articles.getChildAt(0).findViewById(R.id.tv_strategy_name)).getText().toString());

        // The second hot spot opens the Statue of Liberty page.
        spots.getChildAt(1).performClick();
        ScenicAreaMainActivity spot = openNext();
        ServerHarness.runUntil(() -> spot.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        assertEquals("Statue of Liberty", ((TextView) spot.findViewById(R.id.tv_info_title)).getText().toString());

        // Each find-more link is shown and opens the full list: 4 spots, then 3 articles.
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_hot_find_more).getVisibility());
        header.findViewById(R.id.tv_hot_find_more).performClick();
        ScenicAreaListActivity allSpots = openNext();
        RecyclerView spotList = AppLaunch.recycler(allSpots.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> spotList.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_strategy_find_more).getVisibility());
        header.findViewById(R.id.tv_strategy_find_more).performClick();
        TourGuideListActivity guides = openNext();
        RecyclerView guideList = AppLaunch.recycler(guides.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> guideList.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCityChosenInTheCityChoiceReloadsTheCityHome() {
        DestinationActvity home = open(ARouter.getInstance().build("/destination/home").withString("tour_city_id", "11"));
        RecyclerView list = AppLaunch.recycler(home.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 5);
        DesCitySelectActivity choice = open(ARouter.getInstance().build("/destination/cityselect"));
        RecyclerView sections = choice.findViewById(R.id.rv_home);
        // The adapter is set only once the sections have loaded, so a non-null adapter means the
        // data is there.
        ServerHarness.runUntil(() -> sections.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Three sections, with the popular cities in row 0; Paris is the third entry.
        assertEquals(3, sections.getAdapter().getItemCount());
        RecyclerView popular = sections.getChildAt(0).findViewById(R.id.rv_item);
        assertEquals("Paris", ((TextView) popular.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());

        popular.getChildAt(2).performClick();
        // The choice screen finishes as soon as a city is clicked, before the home has reloaded.
        assertTrue(choice.isFinishing());
        // The home reloads for Paris, which has 4 items, and the header shows the new city.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paris", ((TextView) list.getChildAt(0).findViewById(R.id.tv_desination_city)).getText().toString());
    }

    @Test
    public void aCityChosenWithNoLocatedCityShowsThatCityOnTheTab() throws Exception {
        // The destination tab of the launcher screen, where no located city has been chosen.
        View tab = AppLaunch.destinationTab(AppLaunch.launcher());
        DesCitySelectActivity choice = open(ARouter.getInstance().build("/destination/cityselect"));
        RecyclerView sections = choice.findViewById(R.id.rv_home);
        ServerHarness.runUntil(() -> sections.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Section 1, second entry.
        View boston = ((RecyclerView) sections.getChildAt(1).findViewById(R.id.rv_item)).getChildAt(1);
        assertEquals("Boston", ((TextView) boston.findViewById(R.id.tv_name)).getText().toString());

        boston.performClick();
        // The city view may not exist until the chosen city's layout is shown, hence the null
        // check; after that the tour-city layout replaces ll_destination.
        ServerHarness.runUntil(() -> tab.findViewById(R.id.tv_desination_city) != null
                && "Boston".contentEquals(((TextView) tab.findViewById(R.id.tv_desination_city)).getText()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_tour_city).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_destination).getVisibility());
        RecyclerView plays = AppLaunch.recycler(tab.findViewById(R.id.refreshLayout));
        // Boston has 3 items.
        ServerHarness.runUntil(() -> plays.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCitysScenicSpotsAreSearchedAndOneOpensItsPage() {
        ScenicAreaListActivity spots = open(ARouter.getInstance().build("/scenic/list").withString("city_id", "11"));
        RecyclerView list = AppLaunch.recycler(spots.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 4);
        ((TextView) spots.findViewById(R.id.et_search)).setText("liberty");
        // The search filters the 4 spots by the typed keyword, down to one.
        spots.findViewById(R.id.tv_search).performClick();
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The price line pairs the ticket price with the 起 suffix.
        assertEquals("Tickets 24/起", ((TextView) list.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());

        list.getChildAt(0).performClick();
        ScenicAreaMainActivity spot = openNext();
        ServerHarness.runUntil(() -> spot.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        assertEquals("Statue of Liberty", ((TextView) spot.findViewById(R.id.tv_info_title)).getText().toString());
        // The spot page fills each section from its own data: 1 ticket, 3 tours with a more link,
        // 2 comments, 1 play, 3 nearby.
        assertEquals("Tickets (1)", ((TextView) spot.findViewById(R.id.tv_ticket_num)).getText().toString());
        assertEquals(3, ((RecyclerView) spot.findViewById(R.id.rv_tour)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, spot.findViewById(R.id.tv_tour_more).getVisibility());
        assertEquals(2, ((RecyclerView) spot.findViewById(R.id.rv_comment)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) spot.findViewById(R.id.rv_play)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) spot.findViewById(R.id.rv_nearby)).getAdapter().getItemCount());
    }

    @Test
    public void aDestinationsSpotListWithNoMatchShowsTheNoProductNote() {
        // A keyword with no match on a destination's list hides the list and shows the
        // des_no_product note.
        ScenicAreaListActivity spots = open(ARouter.getInstance().build("/scenic/list").withString("city_id", "11")
                .withString("keyword", "Atlantis").withBoolean("isdes", true));
        ServerHarness.runUntil(() -> spots.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spots.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(spots.getString(R.string.des_no_product), ((TextView) spots.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void theMapChooserHandsAnInstalledMapAppTheConvertedPoint() {
        // Only this map package is registered, so it is the only map app the chooser can find
        // installed.
        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(google);
        ScenicAreaMainActivity spot = open(ARouter.getInstance().build("/scenic/details").withString("tour_city_id", "302"));
        ServerHarness.runUntil(() -> spot.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);

        spot.findViewById(R.id.rl_navigation).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // The chooser always lists four map apps, installed or not.
        assertEquals(4, apps.getAdapter().getCount());
        // The first entry's app isn't installed, so choosing it only shows the not-installed
        // toast.
        apps.getAdapter().getView(0, null, apps).performClick();
        assertEquals("您还未安装高德地图应用", ShadowToast.getTextOfLatestToast());

        // Opened again to get a new chooser dialog.
        spot.findViewById(R.id.rl_navigation).performClick();
        apps = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // Entry 2 is the installed Google Maps, which gets a navigation intent aimed at its
        // package.
        apps.getAdapter().getView(2, null, apps).performClick();
        Intent navigation = shadowOf(spot).getNextStartedActivity();
        // The spot's point is given in BD-09 and converted to WGS-84 for Google Maps; the test
        // computes the expected value with the same call instead of fixed numbers.
        double[] wgs84 = CoordinateTransform.bd09ToWgs84(40.695244, -74.038059);
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertEquals("google.navigation:q=" + wgs84[0] + "," + wgs84[1] + ",Liberty Island, New York", navigation.getDataString());
    }

    @Test
    public void anArticleOpensFromTheListIsFavouritedAndCommentedAndTheListFollows() {
        // Favouriting and commenting need a logged-in user.
        ServerHarness.logIn("ann@example.com", "secret1");
        TourGuideListActivity guides = open(ARouter.getInstance().build("/strategy/list").withString("city_id", "11"));
        RecyclerView list = AppLaunch.recycler(guides.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Half a day on Liberty Island", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        TourGuideDetailsActivity article = openNext();
        ServerHarness.runUntil(() -> article.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        assertEquals("121 reads", ((TextView) article.findViewById(R.id.tv_read_total)).getText().toString());
        assertEquals(2, ((RecyclerView) article.findViewById(R.id.rv_guide_list)).getAdapter().getItemCount());
        TextView favourites = article.findViewById(R.id.tv_collection);
        // The article starts with 2 favourites; one click makes it 3.
        assertEquals("2", favourites.getText().toString());

        article.findViewById(R.id.iv_collection).performClick();
        ServerHarness.runUntil(() -> "3".contentEquals(favourites.getText()));
        // The comment dialog posts the text, and the comment count becomes 2.
        article.findViewById(R.id.click_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_comment)).setText("Take the early ferry");
        input.findViewById(R.id.btn_comment).performClick();
        TextView comments = article.findViewById(R.id.tv_comment);
        ServerHarness.runUntil(() -> "2".contentEquals(comments.getText()));
        TextView shares = article.findViewById(R.id.tv_share);
        // With no result queued for ShareSDK, the share ends as cancelled and the share count
        // stays at 1.
        assertEquals(article.getString(R.string.share_cancel), share(article));
        assertEquals("1", shares.getText().toString());
        // An empty map queued as the next ShareSDK result makes the next share succeed, which
        // raises the count to 2.
        ShareSDK.completeNext(Collections.<String, String>emptyMap());
        assertEquals(article.getString(R.string.share_success), share(article));
        ServerHarness.runUntil(() -> "2".contentEquals(shares.getText()));

        article.findViewById(R.id.iv_comment).performClick();
        // The comment list dialog shows the new comment first.
        RecyclerView shown = AppLaunch.recycler(ShadowDialog.getLatestDialog().findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> shown.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Take the early ferry", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        // The list row behind the article now shows 2 comments, while the read count is still 121.
        View row = list.getChildAt(0);
        assertEquals("121 reads", ((TextView) row.findViewById(R.id.tv_read_total)).getText().toString());
        assertEquals("2 comments", ((TextView) row.findViewById(R.id.tv_comment_total)).getText().toString());

        // Opening article 21 again reads from the server, so the favourite and the comment have
        // been saved.
        TourGuideDetailsActivity again = open(ARouter.getInstance().build("/strategy/detail").withString("article_id", "21"));
        ServerHarness.runUntil(() -> "3".contentEquals(((TextView) again.findViewById(R.id.tv_collection)).getText()));
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void aSpotsAlbumPagesItsPhotosAndPlaysAVideo() {
        ScenicAreaMainActivity spot = open(ARouter.getInstance().build("/scenic/details").withString("tour_city_id", "302"));
        ServerHarness.runUntil(() -> spot.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        assertEquals("12", ((TextView) spot.findViewById(R.id.tv_pic_count)).getText().toString());
        spot.findViewById(R.id.ll_pic).performClick();
        PhotoAlbumActivity album = openNext();
        TabLayout tabs = album.findViewById(R.id.tabLayout);
        // The tab title carries the album's 12 photos.
        assertEquals("Photos (12)", tabs.getTabAt(0).getText().toString());
        View photoTab = album.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView photos = AppLaunch.recycler(photoTab.findViewById(R.id.refreshLayout));
        // The first page holds 10 photos; scrolling to the last and pulling up loads the other 2.
        ServerHarness.runUntil(() -> photos.getAdapter().getItemCount() == 10);
        photos.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        AppLaunch.pullUp(photoTab.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> photos.getAdapter().getItemCount() == 12);

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The video tab's fragment is the second one, present once its tab is selected.
        RecyclerView videos = AppLaunch.recycler(album.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> videos.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the video thumbnail starts VideoLauncher.VideoActivity with the video address as
        // the "video" extra.
        videos.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent video = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoLauncher.VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://assets.travelapp.example/video/302-v1.mp4", video.getStringExtra("video"));
    }

    @Test
    public void aSpotWithNoAddressOrPlaceYetShowsItsPageWithoutIt() {
        // Spot 331 has no address or place, so the address text stays empty and only one tour is
        // listed.
        ScenicAreaMainActivity spot = open(ARouter.getInstance().build("/scenic/details").withString("tour_city_id", "331"));
        ServerHarness.runUntil(() -> spot.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        assertEquals("Griffith Observatory", ((TextView) spot.findViewById(R.id.tv_info_title)).getText().toString());
        assertEquals("", ((TextView) spot.findViewById(R.id.tv_info_address)).getText().toString());
        assertEquals(1, ((RecyclerView) spot.findViewById(R.id.rv_tour)).getAdapter().getItemCount());
        int dialogs = ShadowDialog.getShownDialogs().size();
        spot.findViewById(R.id.rl_navigation).performClick();
        // Without a place, the navigation click opens no chooser, so the count of shown dialogs is
        // unchanged.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theHomeSpecialsOpenTheOffersListWhichCountsDown() throws Exception {
        MainActivity main = AppLaunch.launcher();
        // Waits for the home list so that the specials and their more link are there.
        AppLaunch.homeList(main);
        main.findViewById(R.id.tv_newr_more).performClick();
        LimitPriceListActivity offers = openNext();
        RecyclerView list = offers.findViewById(R.id.rv_limit_price);
        shadowOf(Looper.getMainLooper()).idle();
        // The offers screen lists 4 offers, with the day tour first.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("New York city day tour", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString().trim());
        ViewGroup countdown = list.getChildAt(0).findViewById(R.id.countdownView);
        // Waits for the countdown to show text, then for that text to change, which proves it
        // ticks.
        ServerHarness.runUntil(() -> !shown(countdown).isEmpty());
        String first = shown(countdown);
        ServerHarness.runUntil(() -> !shown(countdown).equals(first));
    }

    /** Shares the article to WeChat from its share popup, which closes; answers the toast shown. */
    private static String share(Activity article) {
        // The share popup must close after the WeChat choice, and the toast it leaves is returned.
        article.findViewById(R.id.iv_share).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a view group shows, one after the other. */
    private static String shown(ViewGroup group) {
        // Joins the texts of the visible TextView children, so hidden ones don't count; for
        // example, "01" and "23" make "0123".
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                texts.append(((TextView) child).getText());
            }
        }
        return texts.toString();
    }


    /** Navigates as the app does and starts the screen of the intent it sends. */
    private <T extends Activity> T open(Postcard postcard) {
        // navigation() lets ARouter start the screen the same way the app does; openNext() then
        // picks up the started activity.
        postcard.navigation();
        return openNext();
    }

    private <T extends Activity> T openNext() {
        try {
            return AppLaunch.started();
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCityWithNoPlaysShowsNoneOfThePreviousCitysPlays() throws Exception {
        // The destination tab first gets Boston, which has 3 items, and a New York home is opened
        // on top of it.
        View tab = AppLaunch.destinationTab(AppLaunch.launcher());
        RecyclerView plays = AppLaunch.recycler(tab.findViewById(R.id.refreshLayout));
        chooseCity(1, 1, "Boston");
        ServerHarness.runUntil(() -> plays.getAdapter().getItemCount() == 3);
        DestinationActvity home = open(ARouter.getInstance().build("/destination/home").withString("tour_city_id", "11"));
        RecyclerView list = AppLaunch.recycler(home.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 5);

        // Lyon has no plays, and choosing it must update both the tab and the open home.
        chooseCity(2, 1, "Lyon");
        // the plays section's title goes once the city's empty first page has come
        ServerHarness.runUntil(() -> tab.findViewById(R.id.tv_desination_title).getVisibility() == View.GONE
                && home.findViewById(R.id.tv_desination_title).getVisibility() == View.GONE);
        assertEquals("Lyon", ((TextView) tab.findViewById(R.id.tv_desination_city)).getText().toString());
        assertEquals("Lyon", ((TextView) home.findViewById(R.id.tv_desination_city)).getText().toString());
        // Only the header is left in each list: none of the previous city's plays remain.
        assertEquals(1, plays.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Picks the city from a section of the city choice, which closes and tells the destination screens. */
    private void chooseCity(int section, int position, String name) {
        // The choice screen is opened by route, as the app opens it.
        DesCitySelectActivity choice = open(ARouter.getInstance().build("/destination/cityselect"));
        RecyclerView sections = choice.findViewById(R.id.rv_home);
        ServerHarness.runUntil(() -> sections.getAdapter() != null);
        // Scrolls to the section first, or findViewHolderForAdapterPosition would give null for a
        // row that isn't laid out.
        sections.scrollToPosition(section);
        shadowOf(Looper.getMainLooper()).idle();
        View city = ((RecyclerView) sections.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.rv_item)).getChildAt(position);
        assertEquals(name, ((TextView) city.findViewById(R.id.tv_name)).getText().toString());
        city.performClick();
        // The choice screen closes on the click itself.
        assertTrue(choice.isFinishing());
    }
}
