/*
 * Checks the destination tab's location flow: opening tab 1 of MainActivity asks for five
 * permissions, and the test answers that request itself through onRequestPermissionsResult. grant
 * fakes a device where those permissions are not yet granted by blanking them in the package's
 * requested list, and puts the list back before a grant; grant(false) must run first, since only
 * it saves the list. With a grant, a last known GPS fix and a geocoded address lead to a dialog
 * offering the located city, whose confirm sets the tab's city. With a denial the app shows a
 * toast.
 */
package com.bramerix.tourscool.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MainActivity;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.testing.ShadowAMapLocationClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The destination tab asks for the location and offers the located city. */
@RunWith(RobolectricTestRunner.class)
public class DestinationLocationTest {
    /**
     * The order counts: askedForTheLocation compares this list with the request element by
     * element.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Copy of the manifest's list saved by grant(false) and used by grant(true); it holds only
     * after grant(false) in the same test.
     */
    private static String[] declared;

    @Rule
    public final TestRule app = AppLaunch.rule();

    @Test
    public void aGrantedLocationOffersTheLocatedCityAndShowsItsHeader() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.36);
        here.setLongitude(-71.06);
        // A non-zero time is given to the fix.
        here.setTime(1L);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setAdminArea("Massachusetts");
        address.setLocality("Boston");
        // The geocoder answers this one address, Boston in Massachusetts, for any location.
        shadowOf(ShadowAMapLocationClient.geocoder()).setFromLocation(Collections.singletonList(address));

        MainActivity main = askedForTheLocation();
        grant(true);
        // A granted answer for all five, with request code 0.
        main.onRequestPermissionsResult(0, ASKED, answers(PackageManager.PERMISSION_GRANTED));

        Dialog[] shown = new Dialog[1];
        // The one-element array carries the dialog out of the lambda once found.
        ServerHarness.runUntil(() -> (shown[0] = offer()) != null);
        Dialog offer = shown[0];
        // The title is the des_home_location_alter string formatted with "Boston" in both places.
        assertEquals(main.getString(R.string.des_home_location_alter, "Boston", "Boston"),
                ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        offer.findViewById(R.id.tv_dialog_confirm).performClick();
        // The city view may not exist yet, hence the null check in the poll.
        ServerHarness.runUntil(() -> main.findViewById(R.id.tv_desination_city) != null
                && "Boston".contentEquals(((TextView) main.findViewById(R.id.tv_desination_city)).getText()));
    }

    @Test
    public void aDeniedLocationSaysThatLocationIsOff() throws Exception {
        MainActivity main = askedForTheLocation();
        for (String permission : ASKED) {
            // Every permission is marked as one whose rationale should show before the denial is
            // delivered.
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        main.onRequestPermissionsResult(0, ASKED, answers(PackageManager.PERMISSION_DENIED));
        ServerHarness.runUntil(() -> ShadowToast.getLatestToast() != null);
        // A denial ends in the loc_permission toast.
        assertEquals(main.getString(R.string.loc_permission), ShadowToast.getTextOfLatestToast());
    }

    /** The tab opened as on a device where the permissions are not granted yet. */
    private static MainActivity askedForTheLocation() throws Exception {
        grant(false);
        MainActivity main = AppLaunch.launcher();
        // Selecting tab 1 is what makes the app ask for the permissions.
        main.selectTab(1);
        ServerHarness.runUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(Arrays.asList(ASKED), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        return main;
    }

    /**
     * Robolectric's package manager grants the app every permission its manifest asks for; a
     * permission taken off the package's requested list reads as not granted, as on a device
     * before the user answers.
     */
    private static void grant(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        // The package info is edited in place.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (!granted) {
            declared = info.requestedPermissions.clone();
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                // Entries are set to null rather than removed, so the array keeps its length and
                // grant(true) can copy the saved list back index by index.
                info.requestedPermissions[i] = Arrays.asList(ASKED).contains(declared[i]) ? null : declared[i];
            }
            // The shadow is also told the five are denied.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        } else {
            // Restores the saved names over the nulls before granting.
            System.arraycopy(declared, 0, info.requestedPermissions, 0, declared.length);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        }
    }

    /**
     * The shown dialog that offers the located city; the launcher's update offer, whose reply may
     * land before or after it, is shown too.
     */
    private static Dialog offer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped, and the title view marks the city offer.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static int[] answers(int answer) {
        int[] answers = new int[ASKED.length];
        // One answer repeated for each asked permission, matching the five in ASKED.
        Arrays.fill(answers, answer);
        return answers;
    }
}
