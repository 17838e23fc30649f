/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
