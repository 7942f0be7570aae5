/*
 * Builds an Alipay app-pay order on the client, gets its signature from the app's server, and
 * hands the signed order to the SDK's PayTask. The parameters are collected in key order and
 * serialized twice: raw for the text the server signs, and URL-encoded for the order string given
 * to the SDK. The signing request and the payment both run on a new thread. The result is shown on
 * the UI thread as a toast, and a successful top-up (type 0) also opens a result screen.
 */
package com.valravan.guanjiapo.alipay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.money.GaveMoneyInfoActivity;
import com.valravan.guanjiapo.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝APP支付：在客户端拼装订单串，由服务端签名(RSA2)后调起支付宝SDK（商户私钥不下发客户端）
 * type: 0 充值，1 账单/定金
 */
public class AlipayPayer {

    public void pay(final Activity activity, String appId, String notifyUrl,
                    String subject, String totalAmount, String outTradeNo, final int type) {
        JSONObject bizContent = new JSONObject();
        bizContent.put("out_trade_no", outTradeNo);
        bizContent.put("total_amount", totalAmount);
        bizContent.put("subject", subject);
        bizContent.put("product_code", "QUICK_MSECURITY_PAY");

        // 参数按键名排序
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", notifyUrl);
        params.put("biz_content", bizContent.toJSONString());

        // 待签名串用原值，订单串用URL编码后的值
        StringBuilder content = new StringBuilder();
        StringBuilder order = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Empty before the first pair, so neither string starts with "&"; the two builders
                // grow together, so checking content serves both.
                String sep = content.length() == 0 ? "" : "&";
                content.append(sep).append(entry.getKey()).append("=").append(entry.getValue());
                order.append(sep).append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String orderInfo = order.toString();
        final Map<String, Object> signParams = new HashMap<>();
        signParams.put("content", content.toString());

        // 签名请求与支付宝SDK须在子线程调用，结果回到UI线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                String signResult = HttpUtil.post(activity.getString(R.string.http) + "/alipay/sign", signParams);
                // The strings "404" and "-1" from HttpUtil.post count as failed requests and are
                // not parsed; any other body must be JSON carrying an integer code.
                JSONObject signJson = signResult.equals("404") || signResult.equals("-1") ? null : JSON.parseObject(signResult);
                final Map<String, String> result = new HashMap<>();
                if (signJson != null && signJson.getIntValue("code") == 200) {
                    try {
                        // Only a code of 200 goes on to pay. The returned sign is URL-encoded and
                        // appended as the last parameter, and payV2 runs on this worker thread;
                        // its result map supplies resultStatus.
                        result.putAll(new PayTask(activity).payV2(orderInfo + "&sign=" + URLEncoder.encode(signJson.getString("sign"), "UTF-8"), true));
                    } catch (java.io.UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 服务端拒签：按未完成支付提示
                    result.put("resultStatus", signJson != null ? signJson.getString("code") : signResult);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        // Only "9000" counts as success; any other status, a missing one or a
                        // server refusal ends in the failure toast.
                        if ("9000".equals(status)) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            if (type == 0) {
                                // 充值结果页
                                Intent intent = new Intent(activity, GaveMoneyInfoActivity.class);
                                intent.putExtra("code", 200);
                                activity.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(activity, "支付未完成(" + status + ")", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
