/*
 * A plain alert with a fixed title, the given text as its message and one OK button.
 */
package com.ly.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the app's information, one line each.
 */
public class AppInfoDialog extends AlertDialog {
    public AppInfoDialog(Activity activity, String info) {
        super(activity);
        setTitle("App Info");
        setMessage(info);
        // Even with a null listener, a click on the button dismisses the dialog.
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
