/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.notifier.InitNotifier;

public class Sdk {
    private static final String TAG = "QuickSDK";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /** Succeeds when the product code and key are given, as the channel's own check does. */
    public void init(Activity activity, String productCode, String productKey) {
        InitNotifier notifier = QuickSDK.getInstance().initNotifier;
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            notifier.onFailed("productCode or productKey is empty", "");
        } else {
            notifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        if (QuickSDK.getInstance().exitNotifier != null) {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
    }

    /**
     * These lifecycle calls only write a debug log here; the library passes them on to the channel
     * SDK.
     */
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
