/*
 * Read-only view of one house's map position and display fields.
 */
package com.valravan.guanjiapo.maphouse;

import com.amap.api.maps.model.LatLng;

public interface HouseItem {
    LatLng getPosition();

    String getName();

    Integer getTotal();

    Integer getSize();

    String getAddress();

    String getTitle();
}
