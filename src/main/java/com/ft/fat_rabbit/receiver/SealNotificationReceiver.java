/*
 * Receives RongCloud push notifications. Both callbacks return false, and the only work either
 * does is the click handler resetting counter i to 0.
 */
package com.ft.fat_rabbit.receiver;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * @des 融云 推送 消息监控
 */
public class SealNotificationReceiver extends PushMessageReceiver {
    int i=0;
    @Override
    public boolean onNotificationMessageClicked(Context context,PushType pushType, PushNotificationMessage pushNotificationMessage) {
        i=0;
        return false;
    }

    @Override
    public boolean onNotificationMessageArrived(Context context,PushType pushType, PushNotificationMessage pushNotificationMessage) {


        return false;
    }
}
