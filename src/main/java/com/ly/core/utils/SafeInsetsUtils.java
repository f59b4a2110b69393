package com.ly.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The part of the screen that a display cutout takes from each edge of the activity's window.
 */
public class SafeInsetsUtils {
    public static Rect getSafeInsets(Activity activity) {
        Rect rect = new Rect();
        // 刘海屏从 Android 9 (API 28) 起
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return rect;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            rect.left = cutout.getSafeInsetLeft();
            rect.top = cutout.getSafeInsetTop();
            rect.right = cutout.getSafeInsetRight();
            rect.bottom = cutout.getSafeInsetBottom();
        }
        return rect;
    }
}
