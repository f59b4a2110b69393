/*
 * Receives the answer of openExitGame as a single boolean.
 */
package com.ly.core.bridge.callback;

public interface ExitGameCallback {
    void onExitGame(boolean confirm);
}
