/*
 * Stand-in for the Alipay app-pay SDK's com.alipay.sdk.app.PayTask (not served by any registry).
 * Billing stand-in: every payment answers unpaid (resultStatus 6001, cancelled by the user);
 * only a test's own call to setNextResultForTest may make the next payment answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showLoading are ignored and nothing opens; Alipay's payV2 shows its pay page
     * and blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus);
        result.put("memo", "6001".equals(nextResultStatus) ? "用户取消" : "");
        result.put("result", "");
        nextResultStatus = "6001";
        return result;
    }

    /** Test-only: the resultStatus the next payV2 call answers (e.g. "9000" for paid). */
    public static void setNextResultForTest(String status) {
        nextResultStatus = status;
    }
}
