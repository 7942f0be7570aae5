/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (not served by
 * any registry). Billing stand-in: sendReq answers unpaid (false, the request does not reach a
 * WeChat app); only a test's own call to setSendResultForTest may change that.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean sendResult = false;

    /** Test-only: what sendReq answers from now on (true = the pay request was accepted). */
    public static void setSendResultForTest(boolean result) {
        sendResult = result;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return sendResult && registeredAppId != null && registeredAppId.equals(req.appId);
            }
        };
    }
}
