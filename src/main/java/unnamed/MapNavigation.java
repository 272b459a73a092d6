/*
 * Launches navigation in an installed map app. Each public method first checks the app's package
 * through PackageManager, then builds that app's URI scheme from the caller's strings and starts
 * an activity. When the app is missing it shows a toast instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MapNavigation {
    public static void navigateAmap(Context context, String myLogo, String koiX, String koiY) {
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            // myLogo is not passed on; the dev value here is always "0".
            startAmapNavi(context, koiX, koiY, "0");
        } else {
            ToastUtil.show("您还未安装高德地图应用");
        }
    }
    public static void navigateBaidu(Context context, String where, String coordType, String firstLatlng, String secondLatlng) {
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            startBaiduNavi(context, where, coordType, firstLatlng, secondLatlng);
        } else {
            ToastUtil.show("您还未安装百度地图应用");
        }
    }

    public static void navigateGoogle(Context context, String title, String lat, String lng) {
        if (isAppInstalled(context, "com.google.android.apps.maps")) {
            startGoogleNavi(context, title, lat, lng);
        } else {
            ToastUtil.show("您还未安装谷歌地图应用");
        }
    }
    private static void startAmapNavi(Context context, String koiX, String koiY, String myLogo) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String url = "androidamap://navi?sourceApplication=travelapp" + "&lat=" + koiX + "&lon=" + koiY + "&dev=" + myLogo;
        intent.setData(Uri.parse(url));
        // setPackage restricts resolution to the map app itself.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    private static void startBaiduNavi(Context context, String where, String coordType, String firstLatlng, String secondLatlng) {
        Intent i1 = new Intent();
        // The two coordinates are joined with a comma into location, so "39.9" and "116.4" give
        // location=39.9,116.4. No package is set, so the system resolves the baidumap scheme.
        String uriString = "baidumap://map/navi?&query="+where +
                "&coord_type=" + coordType + "&location=" +firstLatlng + ","+secondLatlng;
        i1.setData(Uri.parse(uriString));
        context.startActivity(i1);
    }

    private static void startGoogleNavi(Context context, String title,String lat, String lng) {
        // q carries lat, lng and title joined by commas, for example q=22.3,114.1,Hotel.
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+lat+","+lng+","+title);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(mapIntent);
    }


    /**
     * Asks PackageManager: another app's data directory is hidden from this one.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for basic package info only; an unknown package surfaces as
            // NameNotFoundException, which maps to false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
