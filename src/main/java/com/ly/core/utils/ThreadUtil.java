/*
 * Funnels work onto the main thread through one Handler bound to the main Looper, and drives a
 * repeating native update on it every 300 ms. init must be called on the UI thread before
 * runOnUiThread or isUiThread are used; until then mUiThread is null, so runOnUiThread always
 * posts and isUiThread returns false.
 */
package com.ly.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ly.core.jni.JSdk;

public class ThreadUtil {
    static final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {
                    // Periodic native tick, rescheduled every 300 ms
                    JSdk.nativeUpdate();
                    // Removing before resending keeps at most one pending tick, even when
                    // startNativeUpdate has also queued one.
                    mHandler.removeMessages(-1);
                    mHandler.sendEmptyMessageDelayed(-1, 300);
                }
            }
        }
    };

    static Thread mUiThread = null;

    public static void init() {
        mUiThread = Thread.currentThread();
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }


    public static boolean isUiThread() {
        return Thread.currentThread() == mUiThread;
    }

    public static void startNativeUpdate() {
        // Calling this again restarts the 300 ms wait instead of stacking a second tick loop.
        mHandler.removeMessages(-1);
        mHandler.sendEmptyMessageDelayed(-1, 300);
    }
}
