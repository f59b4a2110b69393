// Plain stand-in for the third-party MSA device-id SDK (miitmdid) library entry.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static volatile boolean initialised;

    public static void InitEntry(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
