// Plain stand-in for the third-party attribution SDK (Reyun Tracking).
package com.reyun.tracking.sdk;

import java.util.UUID;

/**
 * Holds a per-run random device ID, stored account.
 */
public class Tracking {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static volatile String accountId;

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static void setRegisterWithAccountID(String id) {
        accountId = id;
    }

    public static String getRegisteredAccountID() {
        return accountId;
    }
}
