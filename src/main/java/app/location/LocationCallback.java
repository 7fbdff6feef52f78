/*
 * Adapts AMap's location listener to a single LocationResult callback: a location with error code
 * 0 becomes a success result, any other code becomes error 1, and a null location becomes error
 * -1.
 */
package app.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public abstract class LocationCallback implements AMapLocationListener {
    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                onLocationResult(new LocationResult(aMapLocation));
            } else {
                onLocationResult(new LocationResult(1, "定位失败，请检查网络或打开定位开关"));
            }
        } else {
            onLocationResult(new LocationResult(-1, "定位信息获取失败"));
        }
    }

    public abstract void onLocationResult(LocationResult result);
}
