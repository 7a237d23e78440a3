// Stand-in for the AMap search SDK (not served; a geo server): the address android.location.Geocoder gave for a
// point (empty names when it gave none).
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {

    private String formatAddress = "";
    private String building = "";
    private String province = "";
    private String city = "";
    private String district = "";

    RegeocodeAddress(Address address) {
        if (address != null) {
            province = text(address.getAdminArea());
            city = text(address.getLocality());
            district = text(address.getSubLocality());
            building = text(address.getPremises());
            formatAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                    : province + city + district + text(address.getThoroughfare());
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
