/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
