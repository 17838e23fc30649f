/*
 * Callback with no arguments that SDKInterface.exit takes for the end of an exit.
 */
package com.c3733.sdk.listener;

/** 退出回调 */
public interface OnExitListener {
    void onExit();
}
