/*
 * Serializable wrapper carrying an Integer message and two separately typed lists, search of T and
 * searchMyselfs of T1.
 */
package com.valravan.guanjiapo.model;

import java.io.Serializable;
import java.util.List;

//搜索房源

public class DataJsonSearch<T, T1> implements Serializable {
    private Integer message;
    private List<T> search;
    private List<T1> searchMyselfs;

    public Integer getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object's contents.
     */
    public List<T> getSearch() {
        return search;
    }

    public List<T1> getSearchMyselfs() {
        return searchMyselfs;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }

    public void setSearch(List<T> search) {
        this.search = search;
    }

    public void setSearchMyselfs(List<T1> searchMyselfs) {
        this.searchMyselfs = searchMyselfs;
    }
}
