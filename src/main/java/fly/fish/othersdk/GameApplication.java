/*
 * Application class that runs the QuickSDK application setup first and then forwards the same
 * attachBaseContext and onCreate calls to its own MyApplication instance.
 */
package fly.fish.othersdk;

import android.content.Context;

import com.quicksdk.QuickSdkApplication;

import fly.fish.asdk.MyApplication;

public class GameApplication extends QuickSdkApplication {
    private MyApplication myApplication = new MyApplication();
    @Override
    public void onCreate() {
        super.onCreate();
        myApplication.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        myApplication.attachBaseContext(base);
    }
}
