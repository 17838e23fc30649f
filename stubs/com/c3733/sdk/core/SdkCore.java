/* Stand-in for the c3733 SDK core that DexLoader loads from core.jar (its sign-in and billing are not rebuilt). */
package com.c3733.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.c3733.sdk.SDKInterface;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;
import com.c3733.sdk.utils.LightBroadcastManager;

import java.util.UUID;

/** Signs in one local account; every payment answers unpaid. */
public class SdkCore implements SDKInterface {
    public static final String LOCAL_USER_ID = "c3733_10001";
    private final Context context;
    private boolean initComplete;
    private RoleInfo roleInfo;

    public SdkCore(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.init.success"));
    }

    @Override
    public void onInitComplete() {
        initComplete = true;
    }

    @Override
    public void exit(Activity activity, OnExitListener exitListener) {
        exitListener.onExit();
    }

    /** No extension function is offered: every one answers false. */
    @Override
    public Object extend(String func, Object... args) {
        return Boolean.FALSE;
    }

    @Override
    public void login(Activity activity, OnLoginListener loginListener) {
        loginListener.loginSuccess(LOCAL_USER_ID, UUID.randomUUID().toString());
    }

    @Override
    public void logout() {
        LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.logout"));
    }

    @Override
    public void pay(Activity activity, PayParams params, OnPaymentListener callback) {
        callback.payError("unpaid: " + params.getProductId());
    }

    @Override
    public void submitRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public boolean isInitComplete() {
        return initComplete;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
