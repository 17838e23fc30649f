/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
