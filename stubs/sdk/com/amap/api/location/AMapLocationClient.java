// Stand-in for the AMap location SDK (not served; a location device): hands on to the host's
// android.location.LocationManager for fixes (the newest last known one of the enabled providers but the passive
// one, then their updates) and to android.location.Geocoder for each fix's province, city, district and address.
// Answers on the main thread; with no fix it answers an AMapLocation with a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean destroyed;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        stopLocation(); // starting again locates anew, as when location services have just been turned on
        Location last = null;
        // In the AMap SDK, error code 4 means a failed request to its server; here it covers
        // having no fix at all.
        AMapLocation error = new AMapLocation(4, "no location fix: location services are off or have none yet");
        try {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue; // it only repeats the other providers' fixes
                }
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                manager.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            error = new AMapLocation(12, "location permission not granted");
        }
        final Location fix = last;
        final AMapLocation noFix = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fix != null) {
                    report(fix);
                } else {
                    listener.onLocationChanged(noFix);
                }
            }
        });
    }

    private void report(Location fix) {
        Address address = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException e) {
            // no address: the fix is reported without names
        }
        listener.onLocationChanged(new AMapLocation(fix, address));
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
    }
}
