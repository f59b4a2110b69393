package com.ly.child.account;

/**
 * What an account agent hands on after a login.
 */
public class LoginInfo {
    public String userId;
    public String token;
}
