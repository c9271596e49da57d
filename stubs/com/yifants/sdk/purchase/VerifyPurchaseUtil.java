/*
 * Stand-in for the billing helper that TRPurchase drives, with the store and its verification
 * server behind it, which are not available here. Its answers are posted to the main looper, as the
 * real helper's arrive.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

/** Stands in for the verification server: a completed, purchased order passes. */
public class VerifyPurchaseUtil {
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private OnVerifyPurchaseListener listener;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int seconds) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase) {
        GooglePurchase order = new GooglePurchase(purchase);
        boolean valid = responseCode == 0 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                listener.onVerifyFinish(order);
            } else {
                listener.onVerifyError(responseCode, order);
            }
        });
    }

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int errorCode, GooglePurchase purchase);
    }
}
