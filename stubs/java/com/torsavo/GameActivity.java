/*
 * Forwards each Android lifecycle callback to ActivityLoader right after the superclass call;
 * onCreate first initializes a new SdkApiImpl with this activity, so that setup runs before
 * ActivityLoader.onCreate.
 */
package com.torsavo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ly.core.ActivityLoader;
import com.ly.core.bridge.SdkApiImpl;

/**
 * Stand-in for the game's start activity (the host's part, which the game itself provides): it
 * hands each lifecycle callback to ActivityLoader and itself to SdkApiImpl.init, and does nothing
 * else.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SdkApiImpl().init(this);
        ActivityLoader.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLoader.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityLoader.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLoader.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLoader.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLoader.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLoader.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityLoader.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityLoader.onBackPressed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLoader.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLoader.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ActivityLoader.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityLoader.onSaveInstanceState(this, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ActivityLoader.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLoader.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
