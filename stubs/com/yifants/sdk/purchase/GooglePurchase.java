/*
 * Stand-in for the billing helper that TRPurchase drives, with the store and its verification
 * server behind it, which are not available here. Its answers are posted to the main looper, as the
 * real helper's arrive.
 */
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {
    private final Purchase purchase;

    GooglePurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getProductId() {
        return purchase.getProducts().get(0);
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }
}
