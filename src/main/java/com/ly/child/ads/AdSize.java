/*
 * Immutable width and height that AdParamImpl carries for an ad request.
 */
package com.ly.child.ads;

// 广告大小, px
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
