/*
 * Plain holder for one branch's name, image, phone and address strings, each with a getter and
 * setter. No field is validated or required, so any of them may be null, and callers that display
 * or use them must check first.
 */
package com.valravan.guanjiapo.model;

/**
 * 分店
 */
public class Company {
    private String ucc_name;
    private String ucc_image;
    private String ucc_phone;
    private String ucc_address;

    public String getUcc_name() {
        return ucc_name;
    }

    public String getUcc_image() {
        return ucc_image;
    }

    public String getUcc_phone() {
        return ucc_phone;
    }

    public String getUcc_address() {
        return ucc_address;
    }

    public void setUcc_name(String ucc_name) {
        this.ucc_name = ucc_name;
    }

    public void setUcc_image(String ucc_image) {
        this.ucc_image = ucc_image;
    }

    public void setUcc_phone(String ucc_phone) {
        this.ucc_phone = ucc_phone;
    }

    public void setUcc_address(String ucc_address) {
        this.ucc_address = ucc_address;
    }
}
