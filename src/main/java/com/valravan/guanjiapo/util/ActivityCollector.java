/*
 * Process-wide singleton that collects Activity references in insertion order, adding each one at
 * most once. getInstance is synchronized so concurrent first calls still create only one instance.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器：记录支付流程中打开的Activity
 */
public class ActivityCollector {
    private static ActivityCollector instance;
    private List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }
}
