/*
 * Game Activity that forwards each lifecycle callback, new intents, activity results and
 * permission results to the SdkImpl singleton, each after the framework's own handling, and lets
 * SdkImpl decide the back key. callCSharp is the path from Java to the game's script side.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.lib.JsbBridge;

/**
 * 游戏的Activity：生命周期和结果都交给SdkImpl，callCSharp把JSON交给引擎的JS桥
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first so SdkImpl receives an Activity already created; the saved
        // state is passed on unchanged.
        SdkImpl.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkImpl.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkImpl.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkImpl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkImpl.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkImpl.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Here too the framework's onDestroy runs before SdkImpl's.
        super.onDestroy();
        SdkImpl.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkImpl.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the framework's onKeyDown is skipped, and SdkImpl's return value alone
        // says whether the event was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return SdkImpl.getInstance().onKeyDownBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 把JSON交给游戏的JS
     */
    public void callCSharp(String json) {
        // The string is passed through unchanged; building valid JSON is the caller's job.
        JsbBridge.sendToScript(json);
    }
}
