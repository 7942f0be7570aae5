/*
 * Holds a card number, a card type and a real name as three Strings, each with a getter and setter
 * that store and return the value unchanged. Nothing checks their format, and all three start
 * null.
 */
package com.valravan.guanjiapo.model;

public class UserCardInfo {

    private String user_cardNumber;
    private String user_cardType;
    private String user_realName;

    public String getUser_cardNumber() {
        return user_cardNumber;
    }

    public String getUser_cardType() {
        return user_cardType;
    }

    public String getUser_realName() {
        return user_realName;
    }

    public void setUser_cardNumber(String user_cardNumber) {
        this.user_cardNumber = user_cardNumber;
    }

    public void setUser_cardType(String user_cardType) {
        this.user_cardType = user_cardType;
    }

    public void setUser_realName(String user_realName) {
        this.user_realName = user_realName;
    }
}
