/*
 * Each startLocation gives exactly one answer, built from Robolectric's LocationManager and
 * Geocoder rather than from AMap's service.
 */
package com.bramerix.tourscool.testing;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.List;

/**
 * Device stand-in (Robolectric): AMap's location client cannot locate here, as there is no device
 * and no AMap service. A started client answers, on the main thread, from what the run's
 * LocationManager holds (the newest last known fix of any provider) and the address the run's
 * Geocoder (geocoder(), which a test hands its addresses) holds for that point (province from the admin area, city from the locality); with
 * AMap's error code 13 (no Wi-Fi, cell or satellite signal) when there is no fix. The rest of the
 * served location jar runs as it is.
 */
@Implements(className = "com.amap.api.location.AMapLocationClient", isInAndroidSdk = false)
public class ShadowAMapLocationClient {
    private static Geocoder runGeocoder;
    private Context context;
    private AMapLocationListener listener;

    /** The Geocoder this run's location fixes take their address from. */
    public static Geocoder geocoder() {
        if (runGeocoder == null) {
            runGeocoder = new Geocoder(RuntimeEnvironment.getApplication());
        }
        return runGeocoder;
    }

    @Resetter
    public static void reset() {
        runGeocoder = null;
    }

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The option is ignored, so interval and once-only settings change nothing; AMap keeps
     * locating at its interval unless it is set to locate once.
     */
    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        AMapLocation answer = locate();
        AMapLocationListener to = listener;
        new Handler(Looper.getMainLooper()).post(() -> to.onLocationChanged(answer));
    }

    /**
     * Does nothing, as no answer repeats; an answer already posted by startLocation still reaches
     * the listener after this call.
     */
    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest == null) {
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            failed.setErrorInfo("no location fix on this device");
            return failed;
        }
        AMapLocation fix = new AMapLocation(newest);
        try {
            List<Address> addresses = geocoder().getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                fix.setProvince(address.getAdminArea());
                fix.setCity(address.getLocality());
                fix.setAddress(address.getAddressLine(0));
            }
        } catch (IOException e) {
            // no address: the fix goes on with its coordinates alone
        }
        fix.setErrorCode(0);
        return fix;
    }
}
