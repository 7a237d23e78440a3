// Stand-in for the AMap location SDK (not served): the callback AMapLocationClient answers through, on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
