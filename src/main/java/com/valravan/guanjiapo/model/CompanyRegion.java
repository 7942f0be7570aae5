/*
 * Bean holding an Integer id, an image string and a name, with accessors that pass values through
 * unchanged.
 */
package com.valravan.guanjiapo.model;

public class CompanyRegion {
    private Integer cr_id;
    private String cr_image;
    private String cr_name;

    /**
     * Returns the boxed id, which is null until setCr_id is called.
     */
    public Integer getCr_id() {
        return cr_id;
    }

    public String getCr_image() {
        return cr_image;
    }

    public String getCr_name() {
        return cr_name;
    }

    public void setCr_id(Integer cr_id) {
        this.cr_id = cr_id;
    }

    public void setCr_image(String cr_image) {
        this.cr_image = cr_image;
    }

    public void setCr_name(String cr_name) {
        this.cr_name = cr_name;
    }
}
