/*
 * Callback receiving a marker together with the houses grouped under it.
 */
package com.valravan.guanjiapo.maphouse;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface OnHouseListClickListener{
    void onClick(Marker marker, List<HouseItem> houseItems);
}
