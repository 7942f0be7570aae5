package com.valravan.guanjiapo.maphouse;

import com.amap.api.maps.model.LatLng;

/**
 * Argument names differ from the getters: title is getName, count getTotal, sum getSize, subtitle
 * getAddress and groupKey getTitle.
 */
public class SimpleClusterItem implements HouseItem {
    private LatLng position;
    private String title;
    private Integer count;
    private Integer sum;
    private String subtitle;
    private String groupKey;

    public SimpleClusterItem(LatLng position, String title,
                             Integer count, Integer sum,
                             String subtitle, String groupKey) {
        this.position = position;
        this.title = title;
        this.count = count;
        this.sum = sum;
        this.subtitle = subtitle;
        this.groupKey = groupKey;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public Integer getTotal() {
        return count;
    }

    @Override
    public Integer getSize() {
        return sum;
    }

    @Override
    public String getAddress() {
        return subtitle;
    }

    /**
     * Clustering merges nearby points only when this value is equal.
     */
    @Override
    public String getTitle() {
        return groupKey;
    }

}
