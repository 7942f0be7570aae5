/*
 * Exposes two public String fields directly, with no accessors, and both start null.
 */
package com.valravan.guanjiapo.model;

public class StaggeredModel {

    public String icon;
    public String desc;
}
