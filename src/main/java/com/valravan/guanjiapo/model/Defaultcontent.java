/*
 * Four mutable static strings shared across the process; any assignment changes them for every
 * reader.
 */
package com.valravan.guanjiapo.model;

public class Defaultcontent {
    public static String title="";
    public static String text="";
    public static String url="";
    public static String imge="";
}
