// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location: an android Location with AMap's error code (0 = ok) and
 * address fields ("" when unknown).
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    /**
     * Every fix reports type 1 here, whatever its provider; the SDK sets it from the source
     * actually used, such as network or cache.
     */
    int locationType = 1; // 定位结果来源：GPS
    String address = "", country = "", province = "", city = "", district = "", street = "", streetNum = "",
            cityCode = "", adCode = "";

    public AMapLocation(String provider) {
        super(provider);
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

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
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

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
