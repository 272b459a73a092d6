/*
 * Checks PermissionHelper's request and result handling against a plain Robolectric activity,
 * whose shadow records permission requests and grants. The listener turns each callback into a
 * short string in calls. Each test asserts the whole list, so both which callbacks ran and their
 * order are pinned.
 */
package com.bramerix.tourscool.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PermissionHandler;
import unnamed.PermissionListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String[] ASKED = {LOCATION};

    /**
     * One entry per listener callback in arrival order; JUnit builds a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionListener listener = new PermissionHandler() {
        @Override
        public void onPermissionGranted(Activity activity, int requestCode, int[] grantResults, String... permissions) {
            calls.add("granted " + requestCode);
        }

        @Override
        public void onPermissionDenied(Activity activity, int requestCode, int[] grantResults, String... permissions) {
            calls.add("denied " + requestCode);
        }

        @Override
        public void onShowRationale(Activity activity, int requestCode, boolean negative, String... permissions) {
            calls.add("rationale " + negative);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void aGrantedPermissionReachesOnPermissionGranted() {
        // The permission is not granted yet, so the helper has to ask the system; the shadow keeps
        // that request for the assertion below.
        PermissionHelper.checkAndRequest(activity, 0, listener, LOCATION);
        assertEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity).grantPermissions(LOCATION);
        // The grant is recorded on the shadow first, so the result call and the second check both
        // see it; the expected list holds two "granted 0" entries, so the first check above added
        // none.
        PermissionHelper.onRequestPermissionsResult(activity, 0, ASKED, new int[]{PackageManager.PERMISSION_GRANTED}, listener);
        PermissionHelper.checkAndRequest(activity, 0, listener, LOCATION);

        assertEquals(Arrays.asList("granted 0", "granted 0"), calls);
    }

    @Test
    public void aDeniedPermissionIsDeniedThenExplainedOrAlwaysDenied() {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        // With the system showing a rationale, the denied result gives "denied 0" and the re-check
        // gives a rationale with negative false; once it shows none, the same denied result gives
        // a rationale with negative true.
        PermissionHelper.onRequestPermissionsResult(activity, 0, ASKED, denied, listener);
        PermissionHelper.checkAndRequest(activity, 0, listener, LOCATION);

        // "Don't ask again": the system shows no rationale any more.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        PermissionHelper.onRequestPermissionsResult(activity, 0, ASKED, denied, listener);

        assertEquals(Arrays.asList("denied 0", "rationale false", "rationale true"), calls);
    }
}
