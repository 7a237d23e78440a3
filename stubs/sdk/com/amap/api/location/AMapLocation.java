// Stand-in for the AMap location SDK (not served): a fix from android.location.LocationManager with the
// province, city, district and address android.location.Geocoder gave for it, or an error (code not 0).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    // A fix; address is null when the geocoder found none, leaving the names empty.
    AMapLocation(Location fix, Address address) {
        // Coordinates stay as the platform gives them (WGS-84); inside China the AMap SDK reports
        // GCJ-02 ones, which lie some hundred metres apart.
        super(fix);
        // 1: satellite fix, 5: network (wifi/cell) fix.
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 5;
        if (address != null) {
            province = text(address.getAdminArea());
            city = text(address.getLocality());
            district = text(address.getSubLocality());
            this.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                    : province + city + district + text(address.getThoroughfare());
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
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

    public String getAddress() {
        return address;
    }
}
