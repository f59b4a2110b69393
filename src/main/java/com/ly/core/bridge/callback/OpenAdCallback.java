/*
 * Receives whether an ad opened and, when it closes, whether a reward was earned.
 */
package com.ly.core.bridge.callback;

public interface OpenAdCallback {
    void onOpenAdResult(boolean isSuccess);

    void onAdClosed(boolean isReward);
}
