// Stand-in for the AMap search SDK (not served; a geo server): input tips handed on to the host's
// android.location.Geocoder (forward geocoding of the keyword), answered on the main thread with 1000 (success)
// or 1900 (the geocoder failed).
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers keyword tips from the host's Geocoder, not AMap's tip service, and keeps a city limit by
 * matching the city inside each tip's district text.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Geocoder geocoder;
    private final InputtipsQuery query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        geocoder = new Geocoder(context);
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query.keyword, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses, 1000);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(null, 1900);
                }
            });
        } else {
            // Below API 33 this call blocks the calling thread, unlike AMap's asynchronous
            // request.
            try {
                answer(geocoder.getFromLocationName(query.keyword, 10), 1000);
            } catch (IOException e) {
                answer(null, 1900);
            }
        }
    }

    private void answer(final List<Address> addresses, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                if (addresses != null) {
                    for (Address address : addresses) {
                        Tip tip = new Tip(address);
                        if (!query.cityLimit || query.city.isEmpty() || tip.getDistrict().contains(query.city)) {
                            tips.add(tip);
                        }
                    }
                }
                listener.onGetInputtips(tips, code);
            }
        });
    }
}
