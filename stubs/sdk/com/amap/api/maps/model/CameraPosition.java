// Stand-in for the AMap map SDK (not served; a renderer): where the map looks (its centre and zoom; tilt and
// bearing are kept, the plain stand-in draws nothing).
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
