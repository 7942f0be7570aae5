/*
 * A plain HouseItem that returns, unchanged, the position, labels and counts passed to its
 * constructor. MapClusterer reads the position to test visibility and distance, the title to
 * decide whether items merge into one cluster, and the size to add to a cluster's count. The name,
 * address and total of the first item in a cluster become that cluster's labels and shop id.
 */
package com.valravan.guanjiapo.maphouse;

import com.amap.api.maps.model.LatLng;

public class SimpleClusterItem implements HouseItem {
    private LatLng position;
    private String name;
    private Integer total;
    private Integer size;
    private String address;
    private String title;

    public SimpleClusterItem(LatLng position, String name,
                             Integer total, Integer size,
                             String address, String title) {
        this.position = position;
        this.name = name;
        this.total = total;
        this.size = size;
        this.address = address;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getTotal() {
        return total;
    }

    @Override
    public Integer getSize() {
        return size;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
