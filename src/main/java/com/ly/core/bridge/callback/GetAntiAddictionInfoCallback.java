/*
 * Result of doGetAntiAddictionInfo: a name and age, or an error code.
 */
package com.ly.core.bridge.callback;

public interface GetAntiAddictionInfoCallback {
    void onSuccess(String realName, int age);

    void onFailure(int code);
}
