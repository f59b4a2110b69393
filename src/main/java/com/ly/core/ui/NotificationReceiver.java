package com.ly.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ly.core.AM;

/**
 * A tap on the SDK's notification: brings the game's start activity to the front with the
 * notification's requestCode.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, AM.getStartActivityClass());
        start.putExtra("requestCode", intent.getIntExtra("requestCode", 0));
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(start);
    }
}
