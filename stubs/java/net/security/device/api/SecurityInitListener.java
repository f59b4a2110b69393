// Plain stand-in for the third-party device-risk SDK (SecurityDevice) init listener.
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
