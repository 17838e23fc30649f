/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Shows the subclass's background colour, then hands over to onSplashStop after a short delay. */
public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_MILLIS);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
