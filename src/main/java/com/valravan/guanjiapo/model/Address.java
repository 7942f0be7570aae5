/*
 * Mutable holder for a place's name, address text and point string;
 * ServiceMoveHouseAddressListActivity fills all three from a search hit and returns them as intent
 * extras.
 */
package com.valravan.guanjiapo.model;

/**
 * 地址（名称、详细地址、坐标 "纬度,经度"）
 */
public class Address {
    private String name;
    private String address;
    private String point;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPoint() {
        return point;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
