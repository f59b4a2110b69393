package com.ly.child.ads;

/**
 * Told when the splash ad has ended, shown or not.
 */
public interface SplashCallback {
    void onFinish();
}
