// Stand-in for the AMap search SDK (not served; a geo server): a reverse-geocoding request that GeocodeSearch
// hands on to android.location.Geocoder. The host's geocoder takes no radius and one coordinate system, so only
// the point is kept.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
