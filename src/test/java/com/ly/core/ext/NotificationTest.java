/*
 * Posts notifications through NotificationUtil and checks them with Robolectric's shadow
 * NotificationManager. The checks cover the tag and id each one is posted under, its title, text
 * and sub text, and its small icon falling back first to the app icon and then to the system
 * default. Tapping a posted notification must start GameActivity with that notification's
 * requestCode and the reorder-to-front flag. The same param object is reused and changed between
 * posts, so later posts inherit every field not reset.
 */
package com.ly.core.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.ly.SdkTest;
import com.torsavo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends SdkTest {
    @Test
    public void postsUnderItsIdsAndATapBringsTheGameToFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
        NotificationParam param = new NotificationParam();
        param.icon = "res://other"; // only the app's icon is known
        param.contentText = "Text";
        param.subText = "Sub";
        String[] titles = {"First", "Second", "Third"};
        Notification[] posted = new Notification[titles.length];
        // ids 1, 1, then 2 with 1 cancelled; requestCodes 7, 8, 9
        for (int i = 0; i < titles.length; i++) {
            param.contentTitle = titles[i];
            param.requestCode = 7 + i;
            param.createNew = i == 2;
            NotificationUtil.showNotification(app, param);
            // Exactly one notification is showing after every post, so reading index 0 gives the
            // one just posted.
            assertEquals(1, shown.size());
            posted[i] = shown.getAllNotifications().get(0);
        }
        // All posts use the tag "lywx"; id 1 was cancelled when the third post made id 2.
        assertNull(shown.getNotification("lywx", 1));
        Notification notification = shown.getNotification("lywx", 2);
        Bundle extras = notification.extras;
        assertEquals("Third,Text,Sub", extras.getCharSequence(Notification.EXTRA_TITLE) + "," + extras.getCharSequence(Notification.EXTRA_TEXT)
                + "," + extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        assertNotEquals(0, app.getApplicationInfo().icon);
        assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        // Zeroing the app icon in the package info makes the next post, which reuses id 2, fall
        // back to android's sym_def_app_icon.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.icon = 0;
        param.createNew = false;
        NotificationUtil.showNotification(app, param);
        assertEquals(android.R.drawable.sym_def_app_icon, shown.getNotification("lywx", 2).getSmallIcon().getResId());

        // each tap carries its own notification's requestCode
        for (int i : new int[]{2, 0}) {
            // The taps come in the order 2 then 0. Notification 0 was replaced on screen long ago,
            // yet its saved content intent still starts the game with requestCode 7.
            posted[i].contentIntent.send();
            // The activity start goes through the main looper, so it is idled before the started
            // intent is read.
            ShadowLooper.idleMainLooper();
            Intent start = shadowOf(app).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
            assertEquals(7 + i, start.getIntExtra("requestCode", 0));
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running game forward instead of starting
            // another copy.
            assertNotEquals(0, start.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }
}
