/*
 * Posts a notification from a NotificationParam under one fixed tag, and a tap on it sends a
 * broadcast to NotificationReceiver. All calls share the static notifyId: on first use, or when
 * createNew is set, the current id is cancelled and advanced; otherwise the same id is posted
 * again and the new notification replaces the old one. On Android O and later, buildNotification
 * calls createNotificationChannel every time, with a channel id taken from the package name and a
 * name taken from the app name. Older versions use the builder's defaults instead.
 */
package com.ly.core.ext;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ly.core.ui.NotificationReceiver;

public class NotificationUtil {

    private static String notifyTag = "lywx";
    /**
     * 0 means nothing has been posted yet; after the first call the ids start at 1.
     */
    private static int notifyId = 0;

    public static void showNotification(Context context, NotificationParam notificationParam) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Example: on the first call, tag/0 is cancelled and the id becomes 1. A later call with
        // createNew false posts over id 1. One with createNew true cancels id 1 and posts at id 2.
        if (notifyId == 0 || notificationParam.createNew) {
            notificationManager.cancel(notifyTag, notifyId);
            notifyId++;
        }

        Notification notification = buildNotification(context, notificationParam);
        notificationManager.notify(notifyTag, notifyId, notification);
    }

    private static Notification buildNotification(Context context, NotificationParam notificationParam) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = com.ly.core.System.getPackageName();
            String name = com.ly.core.System.getAppName();
            // Once a channel with this id exists, Android keeps its original vibration, light and
            // sound settings, so later values of enableVibrate or enableLights do not change it.
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(notificationParam.enableVibrate); //开启震动
            notificationChannel.enableLights(notificationParam.enableLights); //开启三色灯
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, id);
        } else {
            builder = new Notification.Builder(context);
            // DEFAULT_ALL turns on the default sound, vibration and lights, whatever enableVibrate
            // and enableLights say.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        // A notification without a small icon can't be posted: the app's icon is the only one known
        // here, whatever the icon value, and the system's default app icon stands in when it has none.
        int icon = getAppIconId(context);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon);

        // Null or empty strings are skipped, leaving that field unset on the notification.
        if (!TextUtils.isEmpty(notificationParam.contentTitle)) {
            builder.setContentTitle(notificationParam.contentTitle);
        }
        if (!TextUtils.isEmpty(notificationParam.contentText)) {
            builder.setContentText(notificationParam.contentText);
        }
        if (!TextUtils.isEmpty(notificationParam.subText)) {
            builder.setSubText(notificationParam.subText);
        }

        builder.setWhen(System.currentTimeMillis());

        // A tap sends a broadcast to NotificationReceiver carrying requestCode; the PendingIntent is
        // made under that requestCode, so each notification's tap keeps its own.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("requestCode", notificationParam.requestCode);
        // Android 12 and later require the mutability flag to be stated; FLAG_IMMUTABLE keeps the
        // requestCode extra fixed once the intent is created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationParam.requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        Notification notification = null;
        // Before Jelly Bean the builder had no build(), so getNotification is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        return notification;
    }


    /**
     * Returns 0 if the package lookup throws, and buildNotification then uses the system's default
     * icon.
     */
    private static int getAppIconId(Context context) {
        int id = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            id = ai.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}
