package com.ly.core.jni;

import android.app.Application;

import com.ly.core.SdkManager;

/**
 * The native core's lifecycle entry points (library "lygame").
 */
public class JSdk {
    public static native void nativeInit(int type);

    public static native void nativeUpdate();

    public static native void nativeSetSplashScreen(boolean isSplashScreen);

    public static native void nativeOnSplashScreenFinish();

    public static native void nativeOnBecameForeground();

    public static native void nativeOnBecameBackground();

    public static native void nativeOnOpenMiniAppReturn(boolean isSuccess);

    public static native boolean nativeIsAgreeUserAgreement();

    public static native void nativeSetUserAgreement(boolean agree);

    /**
     * Called by the native core too, for the context it hands back to SdkManager.
     */
    public static Application getApplication() {
        return SdkManager.getApplication();
    }
}
