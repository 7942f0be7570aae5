/*
 * Plain holder pairing a conim_type string with a conim_path string; both start null and are
 * stored exactly as given.
 */
package com.valravan.guanjiapo.model;

/**
 * 房屋配套设施
 */
public class Facility {
    private String conim_type;
    private String conim_path;

    public String getConim_type() {
        return conim_type;
    }

    public String getConim_path() {
        return conim_path;
    }

    public void setConim_type(String conim_type) {
        this.conim_type = conim_type;
    }

    public void setConim_path(String conim_path) {
        this.conim_path = conim_path;
    }
}
