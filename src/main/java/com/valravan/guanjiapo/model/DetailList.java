/*
 * Mutable bean of three text properties, a title, a colour and an amount, read and written through
 * plain accessors with no validation.
 */
package com.valravan.guanjiapo.model;

public class DetailList {
    private String bill_detail_title;
    private String bill_detail_color;
    /**
     * The amount is a String, so summing or comparing amounts requires parsing it first.
     */
    private String bill_detail_amount;

    public String getBill_detail_amount() {
        return bill_detail_amount;
    }

    public String getBill_detail_color() {
        return bill_detail_color;
    }

    public String getBill_detail_title() {
        return bill_detail_title;
    }

    public void setBill_detail_amount(String bill_detail_amount) {
        this.bill_detail_amount = bill_detail_amount;
    }

    public void setBill_detail_color(String bill_detail_color) {
        this.bill_detail_color = bill_detail_color;
    }

    public void setBill_detail_title(String bill_detail_title) {
        this.bill_detail_title = bill_detail_title;
    }
}
