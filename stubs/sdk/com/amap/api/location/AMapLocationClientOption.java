// Stand-in for the AMap location SDK (not served): the options AMapLocationClient hands on to
// android.location.LocationManager (the update interval).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;

    // Hight_Accuracy is the only mode the app uses: the client asks every enabled provider.
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
