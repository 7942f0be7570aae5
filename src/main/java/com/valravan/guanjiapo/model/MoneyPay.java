/*
 * Holds four values, each with a getter and setter, and no logic. detail_type is an Integer and
 * detail_type_str is a separate String. Neither setter updates the other, so a caller that changes
 * the number must also set the text.
 */
package com.valravan.guanjiapo.model;

public class MoneyPay {
    private Integer detail_type;
    private  String  detail_type_str;
    private  String detail_title;
    private  String detail_content;

    public Integer getDetail_type() {
        return detail_type;
    }

    public void setDetail_type(Integer detail_type) {
        this.detail_type = detail_type;
    }

    public String getDetail_type_str() {
        return detail_type_str;
    }

    public void setDetail_type_str(String detail_type_str) {
        this.detail_type_str = detail_type_str;
    }

    public String getDetail_title() {
        return detail_title;
    }

    public void setDetail_title(String detail_title) {
        this.detail_title = detail_title;
    }

    public String getDetail_content() {
        return detail_content;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }
}
