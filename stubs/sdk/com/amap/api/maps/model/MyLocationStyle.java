// Stand-in for the AMap map SDK (not served; a renderer): how the my-location layer would be drawn; the plain
// stand-in draws nothing, so the style is only kept.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private BitmapDescriptor icon;
    private int type;
    private int strokeColor;
    private float strokeWidth;
    private int fillColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        fillColor = color;
        return this;
    }
}
