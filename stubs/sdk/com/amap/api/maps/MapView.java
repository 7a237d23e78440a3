// Stand-in for the AMap map SDK's view (not served; a renderer whose jar carries only native libraries): a plain
// FrameLayout that draws no map. It holds the AMap state, turns a tap into AMap's map click at the point under the
// finger, and runs the my-location layer (AMapLocationClient, so android.location.LocationManager) while resumed.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(context, getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return map;
    }

    // The stand-in keeps no native map to create or to save.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        map.resumeMyLocation();
    }

    public void onPause() {
        map.pauseMyLocation();
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lift of the finger counts as a click, even after a drag, which pans the SDK's map
        // instead.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(event.getX(), event.getY(), getWidth(), getHeight());
        }
        return true;
    }
}
