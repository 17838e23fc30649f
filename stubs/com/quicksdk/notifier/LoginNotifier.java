/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onCancel();

    void onFailed(String message, String trace);

    void onSuccess(UserInfo userInfo);
}
