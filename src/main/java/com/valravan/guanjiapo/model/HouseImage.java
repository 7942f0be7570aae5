/*
 * Mutable bean of four text properties that link an image path and type to hi_code and hif_name.
 */
package com.valravan.guanjiapo.model;

public class HouseImage {
    private String hi_code;
    /**
     * 768-1
     * hi_code+"-"+index
     */
    private String hif_name;
    private String hm_path;
    private String hm_type;

    public String getHi_code() {
        return hi_code;
    }

    /**
     * Returns whatever was set; nothing here builds it from hi_code, so changing hi_code leaves
     * hif_name unchanged.
     */
    public String getHif_name() {
        return hif_name;
    }

    public String getHm_path() {
        return hm_path;
    }

    public String getHm_type() {
        return hm_type;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public void setHif_name(String hif_name) {
        this.hif_name = hif_name;
    }

    public void setHm_path(String hm_path) {
        this.hm_path = hm_path;
    }

    public void setHm_type(String hm_type) {
        this.hm_type = hm_type;
    }
}
