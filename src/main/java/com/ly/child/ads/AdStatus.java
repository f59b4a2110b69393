/*
 * Names the stages of an ad's life, from inited through loading and showing to closed.
 */
package com.ly.child.ads;

public enum AdStatus {
    Inited, Loading, LoadSuccess, LoadFail, Showing, ShowSuccess, ShowFail, Closing, Closed
}
