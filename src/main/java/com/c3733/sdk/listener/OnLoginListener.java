/*
 * Given to SDKInterface.login; success carries a user id and token, an error carries a message.
 */
package com.c3733.sdk.listener;

/** 登录结果回调 */
public interface OnLoginListener {
    void loginSuccess(String userId, String token);

    void loginError(String message);
}
