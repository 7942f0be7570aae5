/*
 * Carries eight values for one entry, three Integers and five Strings, through plain getters and
 * setters with no checks and no derived values. The fields are independent of each other. Setting
 * detail_type does not update detail_type_str or detail_type_color, so a caller that changes one
 * must set the others itself.
 */
package com.valravan.guanjiapo.model;

public class OrderDiscountList {
    private Integer detail_change;
    /**
     * This is a nullable Integer, not a boolean, so an unset value stays null. Unboxing it, as in
     * a comparison like getDetail_checked() == 1, throws NullPointerException.
     */
    private Integer detail_checked;
    private String detail_content;
    private String detail_content_color;
    private String detail_title;
    private Integer detail_type;
    private String detail_type_color;
    private String detail_type_str;


    public Integer getDetail_change() {
        return detail_change;
    }

    public Integer getDetail_checked() {
        return detail_checked;
    }

    public String getDetail_content() {
        return detail_content;
    }

    public String getDetail_content_color() {
        return detail_content_color;
    }

    public String getDetail_title() {
        return detail_title;
    }

    public Integer getDetail_type() {
        return detail_type;
    }

    public String getDetail_type_color() {
        return detail_type_color;
    }

    public String getDetail_type_str() {
        return detail_type_str;
    }

    public void setDetail_change(Integer detail_change) {
        this.detail_change = detail_change;
    }

    public void setDetail_checked(Integer detail_checked) {
        this.detail_checked = detail_checked;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    public void setDetail_content_color(String detail_content_color) {
        this.detail_content_color = detail_content_color;
    }

    public void setDetail_title(String detail_title) {
        this.detail_title = detail_title;
    }

    public void setDetail_type(Integer detail_type) {
        this.detail_type = detail_type;
    }

    public void setDetail_type_color(String detail_type_color) {
        this.detail_type_color = detail_type_color;
    }

    public void setDetail_type_str(String detail_type_str) {
        this.detail_type_str = detail_type_str;
    }
}
