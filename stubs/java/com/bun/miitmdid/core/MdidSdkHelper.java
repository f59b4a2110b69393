// Plain stand-in for the third-party MSA device-id SDK (miitmdid); answers with ids set by a run or a test.
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    private static volatile String[] ids;
    private static volatile boolean responding = true;

    public static void setDeviceIds(String oaid, String vaid, String aaid) {
        ids = (oaid == null && vaid == null && aaid == null) ? null : new String[] {oaid, vaid, aaid};
    }

    public static void setResponding(boolean value) {
        responding = value;
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (!responding || listener == null) {
            return 0;
        }
        final String[] held = ids;
        Thread t = new Thread(() -> {
            if (held == null) {
                listener.OnSupport(false, null);
                return;
            }
            listener.OnSupport(true, new IdSupplier() {
                public String getOAID() {
                    return held[0];
                }

                public String getVAID() {
                    return held[1];
                }

                public String getAAID() {
                    return held[2];
                }
            });
        }, "mdid-stub");
        t.setDaemon(true);
        t.start();
        return 0;
    }
}
