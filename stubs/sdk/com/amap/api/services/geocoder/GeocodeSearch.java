// Stand-in for the AMap search SDK (not served; a geo server): reverse geocoding handed on to the host's
// android.location.Geocoder, answered on the main thread with 1000 (success) or 1900 (the geocoder failed).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                int code = 1000;
                try {
                    List<Address> found = geocoder.getFromLocation(query.point.getLatitude(),
                            query.point.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = found.get(0);
                    }
                } catch (IOException e) {
                    // Every geocoder I/O failure gives 1900, the SDK's unknown-error code, where
                    // the SDK gives network failures codes of their own.
                    code = 1900;
                }
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), code);
            }
        });
    }
}
