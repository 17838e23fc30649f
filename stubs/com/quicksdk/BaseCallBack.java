/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... obj);

    void onFailed(Object... obj);
}
