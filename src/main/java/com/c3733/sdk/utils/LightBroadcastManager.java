/*
 * In-process broadcast bus: sendBroadcast may be called from any thread, and delivery is posted to
 * the main looper, so each matching receiver's onReceive runs on the main thread with the Context
 * given to init.
 */
package com.c3733.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/** 进程内广播：按IntentFilter登记接收者，在主线程投递 */
public class LightBroadcastManager {
    private static final LightBroadcastManager instance = new LightBroadcastManager();
    /**
     * Delivery follows registration order.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();
    private Context context;

    public static LightBroadcastManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A receiver registered again keeps only its newest filter. */
    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public void sendBroadcast(final Intent intent) {
        // Delivery happens later, so sendBroadcast returns before any receiver runs, even when
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<BroadcastReceiver, IntentFilter> current;
            synchronized (this) {
                // A snapshot taken under the lock lets receivers register during delivery without
                // a ConcurrentModificationException; receivers added then miss this broadcast.
                current = new LinkedHashMap<>(receivers);
            }
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : current.entrySet()) {
                if (entry.getValue().hasAction(intent.getAction())) {
                    entry.getKey().onReceive(context, intent);
                }
            }
        });
    }
}
