package com.ly.core.bridge.obj;

/**
 * A loaded native ad, as an ad plugin hands it to the game.
 */
public interface INativeAd {
}
