// Stand-in for the AMap search SDK (not served; a geo server): one place android.location.Geocoder found for a
// typed keyword; its point is null when the geocoder gave no coordinates.
package com.amap.api.services.help;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private final String name;
    private final String district;
    private final LatLonPoint point;

    Tip(Address address) {
        String name = address.getFeatureName();
        this.name = name != null ? name : address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
        district = text(address.getAdminArea()) + text(address.getLocality()) + text(address.getSubLocality());
        point = address.hasLatitude() && address.hasLongitude()
                ? new LatLonPoint(address.getLatitude(), address.getLongitude()) : null;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
