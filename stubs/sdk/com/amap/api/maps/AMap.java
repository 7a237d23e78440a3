// Stand-in for the AMap map SDK (not served; a renderer): the map's state (camera, markers, listeners). A tap on
// the MapView becomes the map click at the point under the finger (Web Mercator around the camera's centre and
// zoom); the my-location layer hands on to AMapLocationClient (android.location.LocationManager).
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final float density;
    // Until moved, the camera looks at the middle of Beijing.
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private MyLocationStyle myLocationStyle;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private AMapLocationClient myLocation; // runs while the my-location layer is enabled

    AMap(Context context, float density) {
        this.context = context;
        this.density = density;
    }

    public void moveCamera(CameraUpdate update) {
        // Any zoom is taken as given; the SDK clamps zoom into its supported range.
        camera = update.apply(camera);
    }

    public void clear() {
        // Only markers go, and the my-location layer keeps running; the SDK's clear() also removes
        // the location overlay, which clear(true) keeps.
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (myLocation != null) {
            myLocation.onDestroy();
            myLocation = null;
        }
        if (enabled) {
            myLocation = new AMapLocationClient(context);
            myLocation.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Failed fixes are dropped here; the SDK also passes them to this listener,
                    // with the error code in the location's extras.
                    if (location.getErrorCode() == 0 && myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
            myLocation.startLocation();
        }
    }

    void resumeMyLocation() {
        if (myLocation != null) {
            myLocation.startLocation();
        }
    }

    void pauseMyLocation() {
        if (myLocation != null) {
            myLocation.stopLocation();
        }
    }

    // The point at (x, y) of a width x height view centred on the camera target (tilt and bearing are not drawn).
    void click(float x, float y, int width, int height) {
        if (mapClickListener == null) {
            return;
        }
        double world = 256 * density * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double px = (camera.target.longitude + 180) / 360 * world + x - width / 2.0;
        double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + y - height / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        mapClickListener.onMapClick(new LatLng(lat, px / world * 360 - 180));
    }
}
