// Plain stand-in for the third-party device-risk SDK (SecurityDevice).
package net.security.device.api;

import android.content.Context;
import java.util.UUID;

/**
 * Any non-empty key readies it (init reports 10000, else 10002); unready sessions get code 10001.
 */
public class SecurityDevice {
    private static final SecurityDevice INSTANCE = new SecurityDevice();
    private volatile boolean ready;

    private SecurityDevice() {
    }

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        int code;
        if (appKey == null || appKey.isEmpty()) {
            code = 10002;
        } else {
            ready = true;
            code = 10000;
        }
        if (listener != null) {
            listener.onInitFinish(code);
        }
    }

    public SecuritySession getSession() {
        SecuritySession s = new SecuritySession();
        if (ready) {
            s.code = 10000;
            s.session = "sess-" + UUID.randomUUID();
        } else {
            s.code = 10001;
            s.session = null;
        }
        return s;
    }
}
