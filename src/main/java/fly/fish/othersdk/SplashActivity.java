/*
 * Splash screen built on the QuickSDK splash activity with a white background; when the splash
 * ends it opens PrivacyActivity and finishes itself, so Back does not return here.
 */
package fly.fish.othersdk;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

import fly.fish.dialog.PrivacyActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 以下为我们的闪屏逻辑

        Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
        startActivity(intent);

        finish();
    }
}
