/*
 * Hosts one mini game. It copies the launching intent's extras into mMiniAppInfo, shows a
 * MiniAppWebView on the url extra, and passes resume, pause and destroy on to that view.
 * mMiniAppInfo has package access, so code in this package, including the view, can read it.
 */
package com.ly.core.miniapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Runs one mini game: its url in a MiniAppWebView, whose H5 bridge reads mMiniAppInfo.
 */
public class MiniAppActivity extends Activity {
    MiniAppInfo mMiniAppInfo = new MiniAppInfo();
    private MiniAppWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // Any extra the intent lacks leaves its field null.
        mMiniAppInfo.appId = intent.getStringExtra("appId");
        mMiniAppInfo.appName = intent.getStringExtra("appName");
        mMiniAppInfo.version = intent.getStringExtra("version");
        mMiniAppInfo.iconUrl = intent.getStringExtra("iconUrl");
        mMiniAppInfo.url = intent.getStringExtra("url");
        mMiniAppInfo.down_url = intent.getStringExtra("down_url");

        mWebView = new MiniAppWebView(this);
        setContentView(mWebView);
        mWebView.loadUrl(mMiniAppInfo.url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity finishes its own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
