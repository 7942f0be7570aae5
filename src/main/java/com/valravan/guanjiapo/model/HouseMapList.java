/*
 * A plain holder with one private field plus a getter and setter per value. It has no validation
 * or constructor of its own, so every field starts null. The coordinate is one String, and nothing
 * here splits it into parts or checks its format.
 */
package com.valravan.guanjiapo.model;

public class HouseMapList {
    private Integer upn_id;
    private String upn_sname;//公寓名
    private String propertyInfo_quyu;//区
    private String propertyInfo_street;//街道
    private String propertyInfo_coordinate;//坐标
    /**
     * An Integer, so an unset count reads as null rather than 0. Callers that sum or compare
     * counts must check for null before unboxing.
     */
    private Integer houseSum;//房源量

    public Integer getHouseSum() {
        return houseSum;
    }

    public void setHouseSum(Integer houseSum) {
        this.houseSum = houseSum;
    }

    public Integer getUpn_id() {
        return upn_id;
    }

    public void setUpn_id(Integer upn_id) {
        this.upn_id = upn_id;
    }

    public String getUpn_sname() {
        return upn_sname;
    }

    public void setUpn_sname(String upn_sname) {
        this.upn_sname = upn_sname;
    }

    public String getPropertyInfo_quyu() {
        return propertyInfo_quyu;
    }

    public void setPropertyInfo_quyu(String propertyInfo_quyu) {
        this.propertyInfo_quyu = propertyInfo_quyu;
    }

    public String getPropertyInfo_street() {
        return propertyInfo_street;
    }

    public void setPropertyInfo_street(String propertyInfo_street) {
        this.propertyInfo_street = propertyInfo_street;
    }

    public String getPropertyInfo_coordinate() {
        return propertyInfo_coordinate;
    }

    public void setPropertyInfo_coordinate(String propertyInfo_coordinate) {
        this.propertyInfo_coordinate = propertyInfo_coordinate;
    }
}
