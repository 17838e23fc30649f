/*
 * Given to SDKInterface.pay; it has only an error path, carrying a message.
 */
package com.c3733.sdk.listener;

/** 充值结果回调 */
public interface OnPaymentListener {
    void payError(String message);
}
