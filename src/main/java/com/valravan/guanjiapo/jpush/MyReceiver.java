/*
 * Receives JPush broadcasts and logs each one with its extras. While MainActivity.autoRefresh is
 * set, custom messages are forwarded to the app as a local broadcast. Registration, notification,
 * open, rich-push and connection events are only logged. extrasToString turns the intent's Bundle
 * into readable log text, and handleMessage builds the forwarded intent.
 */
package com.valravan.guanjiapo.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valravan.guanjiapo.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver
{

    /**
     * Builds one line per bundle key. The notification id and connection-change values use typed
     * getters, since getString yields null for non-String values. The JSON extra expands into one
     * line per inner key, so {"a":"1","b":"2"} gives two lines tagged with the extra key.
     */
    private static String extrasToString(Bundle bundle)
    {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet())
        {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));

            }
            else if (key.equals(JPushInterface.EXTRA_EXTRA))
            {
                // An empty or missing extra is logged and skipped, so it adds no line.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA)))
                {
                    JPushLog.logInfo("JPush","This message has no Extra data");
                    continue;
                }

                try
                {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator it =  json.keys();

                    while (it.hasNext())
                    {
                        String extraKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                extraKey + " - " +json.optString(extraKey) + "]");
                    }
                }
                catch (JSONException e)
                {
                    // A malformed extra is logged and its lines are left out; the remaining keys
                    // are still processed.
                    JPushLog.logError("JPush","Get message extra JSON error!");
                }

            }
            else
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //以广播转发自定义消息
    private void handleMessage(Context context, Bundle bundle){

        // When the flag is off the message is not forwarded, and nothing is kept for later.
        if(MainActivity.autoRefresh) {
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

            Intent msgIntent = new Intent("com.valravan.guanjiapo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", msg);
            // "extras" is attached only when the string parses as a JSON object with at least one
            // key; an empty object or invalid JSON leaves it off, while "message" is always put,
            // even when null.
            if (!TextUtils.isEmpty(extras)){
                try{
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0){
                        msgIntent.putExtra("extras", extras);
                    }
                }catch (JSONException e) {

                }

            }
            // LocalBroadcastManager delivers only inside this app's process, to receivers
            // registered for the action above.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

    /**
     * Each branch reads the extras and logs; only a custom message triggers further work through
     * handleMessage. Any exception thrown while handling, such as from a null bundle, is caught
     * and not rethrown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Bundle bundle = intent.getExtras();

            JPushLog.logDebug("JPush","[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){

                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                JPushLog.logDebug("JPush","[MyReceiver] 接收Registration Id : " + regId);

            }else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                JPushLog.logDebug("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                handleMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                JPushLog.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知");

                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                JPushLog.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                JPushLog.logDebug("JPush", "[MyReceiver] 用户点击打开了通知");

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                JPushLog.logDebug("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent directly, defaulting to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                JPushLog.logWarn("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                JPushLog.logDebug("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        } catch (Exception e){

        }

    }


}
