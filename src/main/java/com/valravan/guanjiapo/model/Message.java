/*
 * Wraps one boxed Integer status, which stays null until setMessage is called.
 */
package com.valravan.guanjiapo.model;

/**
 * 接口返回状态
 */
public class Message {
    private Integer message;

    public Integer getMessage() {
        return message;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }
}
