/*
 * Generic holder pairing one T value, a list of T1 values and an Integer code, set and read
 * through plain accessors. Java serialization works only if the runtime values are serializable,
 * because T and T1 are unbounded.
 */
package com.valravan.guanjiapo.model;

import java.io.Serializable;
import java.util.List;

public class DataJsonT<T, T1> implements Serializable {
    /**
     * 页面内容
     */
    private T data;
    /**
     * banner的图片
     */
    private List<T1> dataImage;

    /**
     * 操作码
     */
    private Integer message;

    public T getData() {
        return data;
    }

    public List<T1> getDataImage() {
        return dataImage;
    }

    public Integer getMessage() {
        return message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDataImage(List<T1> dataImage) {
        this.dataImage = dataImage;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }
}
