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
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store answers unpaid: a purchase is canceled unless a test has called setPaid(true) since the
 * helper was last built. A paid item stays owned, keyed by its token, until it is consumed.
 */
public class GoogleBillingUtil {
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private boolean paid = false;
    private int orders = 0;
    private String[] inAppSKUS = new String[0];
    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** For tests only: whether the store's next purchases are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSKUS) {
        this.inAppSKUS = inAppSKUS;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] subsSKUS) {
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        this.onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        this.onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        this.onQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        this.onQueryUnConsumeOrderListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        this.onConsumeFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    /** Connects to the store, then reports the in-app products it was given. */
    public GoogleBillingUtil build(Activity activity) {
        paid = false;
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : inAppSKUS) {
                // Every id that was given gets an entry holding only its id and type, with no
                // price or title, whereas the Play store returns details only for products set up
                // for the app, with their prices.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", "inapp").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Setup always succeeds here and onSetupFail and onSetupError are never called, whereas a
        // real connection to the Play store can fail, for example where billing is unavailable on
        // the device.
        main.post(() -> {
            onStartSetupFinishedListener.onSetupSuccess();
            onQueryFinishedListener.onQuerySuccess("inapp", details);
        });
        return this;
    }

    public void purchaseInApp(Activity activity, String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                // 7: ITEM_ALREADY_OWNED
                main.post(() -> onPurchaseFinishedListener.onPurchaseFailed(7));
                return;
            }
        }
        if (!paid) {
            main.post(() -> onPurchaseFinishedListener.onPurchaseCanceled());
            return;
        }
        // A paid purchase completes at once in the purchased state and onPurchasePending is never
        // called, whereas Play Billing can return a purchase that is still pending, for example
        // one paid in cash.
        orders++;
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject().put("orderId", "GPA.0000-" + orders).put("productId", productId)
                    .put("purchaseToken", "token-" + orders).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(purchase.getPurchaseToken(), purchase);
        main.post(() -> onPurchaseFinishedListener.onPurchaseCompleted(0, purchase));
    }

    public void queryUnConsumeOrders(Activity activity) {
        List<GooglePurchase> unconsumed = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            unconsumed.add(new GooglePurchase(purchase));
        }
        main.post(() -> onQueryUnConsumeOrderListener.onQueryUnConsumeSuccess(0, unconsumed));
    }

    public void consumeAsync(String purchaseToken) {
        if (owned.remove(purchaseToken) != null) {
            main.post(() -> onConsumeFinishedListener.onConsumeSuccess(purchaseToken));
        } else {
            // 8: ITEM_NOT_OWNED
            main.post(() -> onConsumeFinishedListener.onConsumeFail(8, purchaseToken));
        }
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int errorCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);

        void onQueryFail(int responseCode, String skuType, List<SkuDetails> list);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> gPurchaseList);

        void onQueryUnConsumeFail(int responseCode, String msg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String msg);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String msg);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String purchaseType, int responseCode, List<Purchase> list);
    }
}
