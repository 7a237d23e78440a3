/*
 * Handles JPush broadcasts by action string: registration ids, custom messages, rich-push
 * callbacks and connection changes are only logged. A received notification raises the unread
 * count held in MyApplication and sends the new value in a local "JpushMessage" broadcast. An
 * opened notification resets that count to zero, sends the same broadcast, parses the EXTRA JSON
 * into PushBean and starts the screen chosen by its type. All of the handling runs inside a single
 * try block whose catch discards any exception, so a failure at any step ends handling without
 * further effect.
 */
package com.ft.fat_rabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.helper.Logger;

import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.entity.PushBean;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.MessageCenterActivity;
import com.ft.fat_rabbit.ui.activity.MyCountActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
    public int i = 0;
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent carries no extras, printBundle throws on the null bundle and the outer
        // catch stops all handling.
        try {Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            }
            else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // The value is read back from MyApplication after the increment, so listeners
                // receive the new count; for example, 3 becomes 4 and the broadcast carries 4.
                MyApplication.setNum(MyApplication.getNum()+1);
                Intent intent2 = new Intent();
                intent2.setAction("JpushMessage");
                intent2.putExtra("num", MyApplication.getNum());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);


                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // The count is reset before the broadcast is built, so listeners always receive 0
                // when a notification is opened.
                MyApplication.setNum(0);
                Intent intent2 = new Intent();
                intent2.setAction("JpushMessage");
                intent2.putExtra("num", MyApplication.getNum());
                //打开自定义的Activity
                String json=bundle.getString("cn.jpush.android.EXTRA");
                Logger.d(TAG, "" +json);

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);


                // EXTRA must be JSON that maps to PushBean with a non-null type. Type picks the
                // screen, and each screen takes the id under its own key: "1" order detail
                // (order_id), "2" message center (whole bundle), "3" worker detail (item), "4"
                // work detail (detail, viewed with flag "0"). Anything else opens the account screen.
                Gson gson=new Gson();
                // Gson returns null for a null json string, so a notification without EXTRA fails
                // at getType and no screen opens.
                PushBean pushBean=gson.fromJson(json,PushBean.class);
                // This local variable hides the field of the same name inside this branch.
                Intent i=null;
                if(pushBean.getType().equals("1")){
                    i = new Intent(context, OrderDetailActivity.class);
                    i.putExtra("order_id", pushBean.getId());
                }else if(pushBean.getType().equals("2")){
                    i = new Intent(context, MessageCenterActivity.class);
                    i.putExtras(bundle);
                }else if(pushBean.getType().equals("3")){
                    i = new Intent(context, GetWorkerDetailActivity.class);
                    i.putExtra("item", pushBean.getId());
                }else if(pushBean.getType().equals("4")){
                    i = new Intent(context, FindWorkDetailActivity.class);
                    i.putExtra("detail", pushBean.getId());
                    i.putExtra("flag", "0");
                }else {
                    i = new Intent(context, MyCountActivity.class);
                }
                // NEW_TASK is required because the context here is not an Activity. CLEAR_TOP
                // reuses an existing instance of the target screen and drops the screens above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one line per bundle key. The notification id is read as an int and the connection
        // change as a boolean. EXTRA is expanded into one line per JSON key. An empty EXTRA is
        // skipped after an info log, and invalid EXTRA JSON is skipped after an error log.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each JSON key repeats the bundle key; for example, EXTRA {"type":"1"}
                        // gives "key:cn.jpush.android.EXTRA, value: [type - 1]". The order of the
                        // lines follows JSONObject key order, which is not guaranteed.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
