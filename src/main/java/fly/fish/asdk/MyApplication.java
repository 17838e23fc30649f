/*
 * Application that publishes its base Context in a static field from attachBaseContext, before
 * onCreate, then starts AttributionHelper and after it the channel through OutFace.
 */
package fly.fish.asdk;

import android.app.Application;
import android.content.Context;

import fly.fish.aidl.OutFace;
import fly.fish.open.platform.AttributionHelper;

/**
 * SDK的Application，GameApplication把生命周期交给它
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AttributionHelper.applicationOnCreate(this);
        OutFace.getInstance().applicationOnCreate(this);
    }
}
