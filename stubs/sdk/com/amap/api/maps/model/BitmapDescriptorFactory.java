// Stand-in for the AMap map SDK (not served; a renderer): makes icons from the app's drawables.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
