// Plain stand-in for the third-party MSA device-id SDK (miitmdid) library entry; the stand-in device needs no set-up.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
