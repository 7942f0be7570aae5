package com.valravan.guanjiapo.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：按服务端返回的参数调起微信，返回APPID
 */
public class WeixinPayLauncher {

    public static String launchPay(Activity activity, String appid, String partnerid, String prepayid,
                                   String noncestr, String timestamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // The API object is created and registered with the same appid that goes into the request.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        api.registerApp(appid);
        api.sendReq(req);
        return appid;
    }
}
