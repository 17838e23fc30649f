/*
 * Reacts to the SDK's in-process broadcasts on the main thread: a finished update check makes the
 * GameSDK load its core, and init results and logout go to whichever listeners are set.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 接收动态库更新、初始化和注销的广播 */
final class SdkEventReceiver extends BroadcastReceiver {
    private final GameSDK sdk;

    SdkEventReceiver(GameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", which matches no case, so the switch
        // never sees a null string.
        switch (String.valueOf(intent.getAction())) {
            case "action.update.done":
                sdk.loadCoreAndInit();
                break;
            case "action.init.success":
                GameSDK.markInitDone(sdk, true);
                GameSDK.notifyInitComplete(sdk);
                if (sdk.initListener != null) {
                    sdk.initListener.initSuccess();
                }
                // A login asked for before init finished is replayed now; activityContext must be
                // an Activity for this cast.
                if (sdk.loginPending) {
                    sdk.login((Activity) sdk.activityContext, sdk.loginListener);
                    GameSDK.clearLoginPending(sdk, false);
                }
                break;
            case "action.init.failure":
                if (sdk.initListener != null) {
                    sdk.initListener.initFailure(intent.getStringExtra("message"));
                }
                break;
            case "action.logout":
                if (sdk.logoutListener != null) {
                    sdk.logoutListener.onLogout();
                }
                break;
            default:
                break;
        }
    }
}
