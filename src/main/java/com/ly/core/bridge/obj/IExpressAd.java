package com.ly.core.bridge.obj;

/**
 * A loaded express ad, as an ad plugin hands it to the game.
 */
public interface IExpressAd {
}
