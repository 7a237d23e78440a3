// Stand-in for the AMap map SDK (not served; a renderer): a marker on the map, held in the AMap's marker list
// (the plain stand-in draws nothing).
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final MarkerOptions options;

    // Made by AMap.addMarker.
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setDraggable(boolean draggable) {
        options.draggable(draggable);
    }

    public void remove() {
        map.remove(this);
    }
}
