/*
 * Supplies cluster marker backgrounds by house count and the base parameters for the house-list
 * request.
 */
package com.valravan.guanjiapo.maphouse;

import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * 提供聚合点背景和自定义参数
 */
public interface ClusterConfig {
    Drawable getBackground(int count);

    Map<String, Object> getQueryParams();
}
