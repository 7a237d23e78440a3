// Stand-in for the AMap map SDK (not served; a renderer): an icon, kept as the drawable resource it names.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
