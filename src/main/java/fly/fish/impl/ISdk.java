/*
 * Every method returns void, so a channel's results must reach the game by other paths.
 */
package fly.fish.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import fly.fish.aidl.CallBackListener;

/**
 * 渠道SDK接口，OutFace把游戏的每个调用交给它
 */
public interface ISdk {
    void applicationOnCreate(Application application);

    void InitLaunch(Activity activity, boolean isLandScape, CallBackListener callback);

    void initSDK(Activity activity);

    /**
     * OutFace.login passes an Intent whose only extra, callBackData, is empty.
     */
    void loginSDK(Activity activity, Intent intent);

    void paySDK(Activity activity, Intent intent);

    /**
     * The overload OutFace.pay uses; its Intent also carries account, desc, callBackData and
     * merchantsOrder.
     */
    void paySDK(Activity activity, Intent intent, String body, String server_no, String cp_order_no, String extra1, String extra2);

    /**
     * A JSON string carrying playerId, playerName and playerLevel where OutFace.uploadData could
     * fill them.
     */
    void submitData(String data);

    void exit(Activity activity);

    void getCertificateInfo(Activity activity, GetCertificationInfoCallback callback);

    void logout(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    /**
     * OutFace forwards new intents through this two-argument form.
     */
    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
