/*
 * Holds one map marker's data: its position, display fields and the list of houses grouped under
 * it. That list starts empty and grows only through addHouse. The Marker is attached later through
 * setMarker. currentCount starts equal to the size passed in and changes only through
 * setCurrentCount.
 */
package com.valravan.guanjiapo.maphouse;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class HouseMarkerInfo {
    private Marker marker;
    private List<HouseItem> houses;
    private LatLng position;
    /**
     * The constructor overwrites this 0 with size.
     */
    private Integer currentCount = 0;

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    private String name;
    private Integer total;
    private Integer size;
    private String address;
    private String title;

    HouseMarkerInfo(LatLng position, String name, Integer total, Integer size, String address, String title) {
        this.position = position;
        this.name = name;
        this.total = total;
        this.size = size;
        this.currentCount = size;
        this.address = address;
        this.title = title;
        this.houses = new ArrayList<>();
    }

    /**
     * Counts the houses added so far through addHouse, not the total or size given to the
     * constructor.
     */
    int getHouseCount() {
        return houses.size();
    }

    void setMarker(Marker marker) {
        this.marker = marker;
    }

    void addHouse(HouseItem house) {
        houses.add(house);
    }

    LatLng getPosition() {
        return position;
    }

    Marker getMarker() {
        return marker;
    }

    List<HouseItem> getHouses() {
        return houses;
    }

    public String getName() {
        return name;
    }

    public Integer getTotal() {
        return total;
    }

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCurrentCount() {
        return currentCount;
    }
}
