/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/** Billing is not rebuilt: every payment answers unpaid, unless a test's own call says otherwise. */
public class Payment {
    private static final Payment instance = new Payment();
    private boolean answerPaid = false;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: makes the following payments answer paid. */
    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        if (answerPaid) {
            QuickSDK.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(), order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
        }
    }
}
