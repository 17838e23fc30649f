/*
 * SdkEventReceiver calls onLogout on each action.logout broadcast.
 */
package com.c3733.sdk.listener;

/** 账号注销通知 */
public interface OnLogoutNotifyListener {
    void onLogout();
}
