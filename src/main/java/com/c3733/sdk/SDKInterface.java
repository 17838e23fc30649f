/*
 * Declares the calls that the core class loaded from core.jar must answer; DexLoader.loadCoreApi
 * casts the new instance to this type, so a core class that does not implement it ends in null.
 */
package com.c3733.sdk;

import android.app.Activity;

import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;

/** 动态库中核心类的接口，GameSDK的每个调用交给它 */
public interface SDKInterface {
    void init();

    void onInitComplete();

    void exit(Activity activity, OnExitListener exitListener);

    Object extend(String func, Object... args);

    void login(Activity activity, OnLoginListener loginListener);

    void logout();

    void pay(Activity activity, PayParams params, OnPaymentListener callback);

    void submitRoleInfo(RoleInfo roleInfo);
}
