/*
 * Turns each JPush broadcast it receives into an EventBus event. The event carries the current
 * registration id and a flag marking whether the action was a notification being opened.
 */
package com.db.dabeidriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.db.dabeidriver.myeventbus.EventBusmeet;

import org.greenrobot.eventbus.EventBus;

/**
 * 极光推送广播：注册ID和收到的通知为 0，点开的通知为 1，交给 MainActivity
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action counts as 0, including the registration broadcast.
        int opened = JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) ? 1 : 0;
        EventBus.getDefault().post(new EventBusmeet(JPushInterface.getRegistrationID(context), opened));
    }
}
