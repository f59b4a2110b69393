package com.ly.core.jni;

/**
 * Login results for the native core (library "lygame").
 */
public class JAccount {
    public static native void nativeOnLoginSuccess(String userId, String token);

    public static native void nativeOnLoginFail(String reason);
}
