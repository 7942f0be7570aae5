/*
 * Plain holder pairing a list of image strings with a list of tip strings.
 */
package com.valravan.guanjiapo.model;

import java.util.List;

public class BannerModel {
    //图片
    public List<String> imgs;
    //文字
    public List<String> tips;
}
