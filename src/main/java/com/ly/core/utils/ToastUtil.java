/*
 * Reuses one Toast built from the application context, so a new message replaces the text of the
 * one on screen instead of queuing another. If no application context exists yet, show does
 * nothing.
 */
package com.ly.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.ly.core.SdkManager;

public class ToastUtil {
    private static Toast sToast;

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        Toast toast = getToast();
        if (toast != null) {
            toast.setDuration(duration);
            // String.valueOf turns a null text into the word "null" instead of throwing.
            toast.setText(String.valueOf(text));
            toast.show();
        }
    }

    private static Toast getToast() {
        if (sToast == null) {
            Context context = SdkManager.getApplicationContext();
            if (context == null) {
                return null;
            }

            synchronized (ToastUtil.class) {
                sToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
        }
        return sToast;
    }
}
