/*
 * Wraps the AMap location client to get a single high-accuracy fix with address details and
 * reports it through LocationCallback. The constructor builds the client and its options,
 * startLocation configures and starts the client, and destroyLocation stops and releases it.
 * destroyLocation therefore belongs last.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * @ClassName: LocationHelper
 *
 */

public class LocationHelper{
    private Context context;

    private AMapLocationClient locationClient;

    private AMapLocationClientOption clientOption;

    public interface LocationCallback {
        void onLocationSuccess(AMapLocation location);
        void onLocationError(String msg);
    }

    public LocationHelper(Context context) {
        this.context = context;
        this.locationClient = new AMapLocationClient(context);
        this.clientOption = new AMapLocationClientOption();
    }

    /**
     * Each call replaces the previous listener. Once-location mode makes a start deliver a single
     * result.
     */
    public void startLocation(final LocationCallback callback) {
        //设置需要返回地址信息
        clientOption.setNeedAddress(true);
        //设置定位模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        clientOption.setOnceLocation(true);

        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is reported as a failure with a fixed message and never reaches
                // onLocationSuccess.
                if (aMapLocation == null) {
                    callback.onLocationError("定位失败");
                    return;
                }
                // Error code 0 means success; any other code passes the SDK's error text on to the
                // caller.
                if (aMapLocation.getErrorCode() == 0) {
                    callback.onLocationSuccess(aMapLocation);
                } else {
                    callback.onLocationError(aMapLocation.getErrorInfo());
                }
            }
        });
        //设置定位参数
        locationClient.setLocationOption(clientOption);
        // 启动定位
        locationClient.startLocation();
    }

    public void destroyLocation() {
        // Stops any pending request before the client is released.
        locationClient.stopLocation();
        locationClient.onDestroy();
    }
}
