package com.ly.core.jni;

/**
 * Registered by name for the native library "lygame" (SdkManager.initNative); it calls no member here.
 */
public class JPay {
}
