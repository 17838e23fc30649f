/*
 * Process-wide holder of the application Context; getContext returns null until init runs, and
 * ToastUtil relies on it.
 */
package com.c3733.sdk.utils;

import android.content.Context;

/** 保存应用的Context */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();
    private Context context;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
