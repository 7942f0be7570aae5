/*
 * Generic Serializable wrapper carrying a list of T beside Integer message and size values, all
 * stored and returned as given.
 */
package com.valravan.guanjiapo.model;

import java.io.Serializable;
import java.util.List;

//首页签约
public class DataJson<T> implements Serializable {
    private List<T> data;
    private Integer message;
    private Integer size;

    public List<T> getData() {
        return data;
    }

    public Integer getMessage() {
        return message;
    }

    /**
     * Set separately from data, so it need not equal data.size().
     */
    public Integer getSize() {
        return size;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
