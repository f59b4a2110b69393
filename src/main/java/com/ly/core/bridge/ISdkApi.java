/*
 * General SDK services for the game: initialisation with the main activity, an exit dialog and
 * anti-addiction info with results through callbacks, app checks, toasts, the web browser,
 * vibration, the clipboard, and the user agreement and privacy policy with the user's consent
 * flag.
 */
package com.ly.core.bridge;

import android.app.Activity;

import com.ly.core.bridge.callback.ExitGameCallback;
import com.ly.core.bridge.callback.GetAntiAddictionInfoCallback;

/**
 * The SDK calls that the game makes.
 */
public interface ISdkApi {
    void setCheckSignature(boolean check);

    void init(Activity mainActivity);

    boolean checkAppInstalled(String packageName);

    void showToast(String text);

    void isExitGame();

    void openExitGame(Activity activity, ExitGameCallback exitGameCallback);

    void doGetAntiAddictionInfo(Activity activity, GetAntiAddictionInfoCallback getAntiAddictionInfoCallback);

    boolean openSysWebBrowser(String url);

    boolean hasVibrator();

    void vibrate(int milliseconds, int amplitude);

    void cancelVibrate();

    boolean copyToClipboard(String text);

    void openUserAgreement();

    void openPrivacyPolicy();

    boolean isAgreeUserAgreement();

    void setUserAgreement(boolean isAgree);
}
