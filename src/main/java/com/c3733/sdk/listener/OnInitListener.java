/*
 * SdkEventReceiver calls initSuccess, or initFailure with the broadcast's "message" extra.
 */
package com.c3733.sdk.listener;

/** 初始化结果回调 */
public interface OnInitListener {
    void initSuccess();

    void initFailure(String message);
}
