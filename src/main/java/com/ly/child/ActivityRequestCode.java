package com.ly.child;

/**
 * Request codes of the SDK's own requests; ActivityLoader hands out codes from 1000 on.
 */
public class ActivityRequestCode {
    public static final int REQUEST_PERMISSIONS_CODE = 100;
}
