// Stand-in for the AMap map SDK (not served; a renderer): a change of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position; // null: only the zoom changes
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position
                : new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
