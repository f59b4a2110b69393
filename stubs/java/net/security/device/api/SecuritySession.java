// Plain stand-in for the third-party device-risk SDK (SecurityDevice) session result.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
