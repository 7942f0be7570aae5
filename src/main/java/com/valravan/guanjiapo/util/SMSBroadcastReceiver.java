/*
 * Listens for incoming SMS broadcasts and pulls a numeric code from any message whose body
 * contains the bracketed brand tag. It hands that code to one listener, then aborts the broadcast.
 * The listener sits in a static field, so every receiver instance shares it, and it must be set
 * before a matching message arrives.
 */
package com.valravan.guanjiapo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver{
	/**
	 * Static, so a listener set through any instance is the one every instance calls.
	 */
	private static SmsCodeListener listener;
	/**
	 * 设置监听器
	 * @param codeListener
	 */
	public void setListener(SmsCodeListener codeListener){
		this.listener = codeListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            SmsMessage msg = null;
            Object[] pdusObjs = (Object[])intent.getExtras().get("pdus");
            // Each PDU becomes its own SmsMessage, so the brand check and digit extraction run on
            // each part separately.
            for (Object pdu : pdusObjs) {
                msg = SmsMessage.createFromPdu((byte[])pdu);
                // 获取手机号
                @SuppressWarnings("unused")
				String mobile = msg.getDisplayOriginatingAddress();
                String message = msg.getDisplayMessageBody();
                long date = msg.getTimestampMillis();
                Date d = new Date(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ts = sdf.format(d);
                //这里我是要获取自己短信服务号码中的验证码~
                Pattern pattern = Pattern.compile("[^0-9]");
                Matcher matcher = pattern.matcher(message);
                if (message.indexOf("【示例品牌】")>-1 ) {
                    String code = matcher.replaceAll("").trim();
                    listener.onCodeReceived(code);
                    //停止短信广播
                    abortBroadcast();
                }
            }
        }
	}
	
	//创建短信监听器
	public interface SmsCodeListener{
		public void onCodeReceived(String code);
	}

}
