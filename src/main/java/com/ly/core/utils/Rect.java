package com.ly.core.utils;

/**
 * Insets in px.
 */
public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
