/*
 * Implements ISdkApi on top of SdkManager's static methods, plus one write to the static flag
 * System.sCheckSignature. init stores the main Activity in SdkManager. The browser, vibration,
 * clipboard and legal-page helpers each get the application context from SdkManager when called
 * and pass it on. Callbacks are adapted to SdkManager's nested interfaces by plain forwarding,
 * with no thread switch.
 */
package com.ly.core.bridge;

import android.app.Activity;
import android.content.Context;

import com.ly.core.SdkManager;
import com.ly.core.System;
import com.ly.core.bridge.callback.ExitGameCallback;
import com.ly.core.bridge.callback.GetAntiAddictionInfoCallback;

public class SdkApiImpl implements ISdkApi {

    @Override
    public void setCheckSignature(boolean check) {
        // Writes a static field on com.ly.core.System, so the setting applies to the whole process
        // rather than to one instance.
        System.sCheckSignature = check;
    }

    @Override
    public void init(Activity mainActivity) {
        // The Activity is kept by SdkManager; this class keeps no reference of its own.
        SdkManager.setMainActivity(mainActivity);
    }

    @Override
    public boolean checkAppInstalled(String packageName) {
        return SdkManager.checkAppInstalled(packageName);
    }

    @Override
    public void showToast(String text) {
        SdkManager.showToast(text);
    }

    @Override
    public void isExitGame() {
        SdkManager.isExitGame();
    }

    @Override
    public void openExitGame(Activity activity, final ExitGameCallback exitGameCallback) {
        // exitGameCallback must not be null: the wrapper calls it directly with the confirm flag
        // when SdkManager reports.
        SdkManager.openExitGame(activity, new SdkManager.ExitGameCallback() {
            @Override
            public void onExitGame(boolean confirm) {
                exitGameCallback.onExitGame(confirm);
            }
        });
    }

    @Override
    public void doGetAntiAddictionInfo(Activity activity, final GetAntiAddictionInfoCallback getAntiAddictionInfoCallback) {
        // onSuccess passes on the real name and age and onFailure passes on the state code, both
        // unchanged; the callback must not be null.
        SdkManager.doGetAntiAddictionInfo(activity, new SdkManager.GetAntiAddictionInfoCallback() {
            @Override
            public void onSuccess(String realName, int age) {
                getAntiAddictionInfoCallback.onSuccess(realName, age);
            }

            @Override
            public void onFailure(int state) {
                getAntiAddictionInfoCallback.onFailure(state);
            }
        });
    }

    @Override
    public boolean openSysWebBrowser(String url) {
        // The context comes from SdkManager rather than from the caller, as in the device helpers
        // below.
        Context context = SdkManager.getApplicationContext();
        return SdkManager.openSysWebBrowser(context, url);
    }

    @Override
    public boolean hasVibrator() {
        Context context = SdkManager.getApplicationContext();
        return SdkManager.hasVibrator(context);
    }

    @Override
    public void vibrate(int milliseconds, int amplitude) {
        // Duration and amplitude are passed on without any range check here.
        Context context = SdkManager.getApplicationContext();
        SdkManager.vibrate(context, milliseconds, amplitude);
    }

    @Override
    public void cancelVibrate() {
        Context context = SdkManager.getApplicationContext();
        SdkManager.cancelVibrate(context);
    }

    @Override
    public boolean copyToClipboard(String text) {
        Context context = SdkManager.getApplicationContext();
        return SdkManager.copyToClipboard(context, text);
    }

    @Override
    public void openUserAgreement() {
        // 1: user agreement page
        SdkManager.openUI(SdkManager.getApplicationContext(), 1);
    }

    @Override
    public void openPrivacyPolicy() {
        // 2: privacy policy page
        SdkManager.openUI(SdkManager.getApplicationContext(), 2);
    }

    @Override
    public boolean isAgreeUserAgreement() {
        return SdkManager.isAgreeUserAgreement();
    }

    @Override
    public void setUserAgreement(boolean isAgree) {
        // The flag is stored through SdkManager, and isAgreeUserAgreement above reads it from the
        // same class.
        SdkManager.setUserAgreement(isAgree);
    }
}
