/*
 * Shows a short toast with AppInitializer's Context, which init must have set first.
 */
package com.c3733.sdk.utils;

import android.widget.Toast;

/** 提示 */
public class ToastUtil {
    public static void showShortToast(String message) {
        Toast.makeText(AppInitializer.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
