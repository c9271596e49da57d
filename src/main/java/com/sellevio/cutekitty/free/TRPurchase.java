/*
 * Runs Google Play in-app purchases for the Unity activity and reports finished ones back to the
 * game. purchaseItem stores the requested product in requestSKUID and starts the purchase. A
 * completed purchase is verified, a verified one is consumed, and a successful consume calls
 * Complete, which sends the stored id to UnityPlayerActivity.PurchaseItemComplete and clears it.
 * If the product is already owned, the unconsumed orders are queried and the one matching
 * requestSKUID is consumed, which joins the same path. initPurchase must run after
 * UnityPlayerActivity.unityPlayerActivity is set and before any purchaseItem call, because both
 * helpers are built from that activity.
 */
package com.sellevio.cutekitty.free;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;

public class TRPurchase {
    /**
     * Result codes; Complete always reports the literal 0, which equals Result_Success.
     */
    protected static final int Result_Cancel = 2;
    protected static final int Result_Failure = 1;
    protected static final int Result_Success = 0;
    private static GoogleBillingUtil googleBillingUtil;
    private static VerifyPurchaseUtil verifyPurchaseUtil;
    private static boolean bInitPurchase = false;
    /**
     * The eight consumable product ids given to the billing helper as its in-app list;
     * purchaseItem passes its id on as given, without looking it up here.
     */
    private static final String[] inAppSKUS = {"com.sellevio.cutekitty.free.item1", "com.sellevio.cutekitty.free.item2", "com.sellevio.cutekitty.free.item3", "com.sellevio.cutekitty.free.item4", "com.sellevio.cutekitty.free.item5", "com.sellevio.cutekitty.free.item6", "com.sellevio.cutekitty.free.item7", "com.sellevio.cutekitty.free.item8"};
    private static final String[] subsSKUS = new String[0];
    private static final boolean mAutoRenewEnabled = true;
    private static String TAG = "Unity Activity";
    /**
     * The single pending product id, shared by all callbacks. purchaseItem writes it, the
     * unconsumed-order query and the consume callback read it, and Complete clears it. A second
     * purchaseItem before completion overwrites it, so only the latest request is reported.
     */
    private static String requestSKUID = null;
    private static VerifyPurchaseUtil.OnVerifyPurchaseListener onVerifyPurchaseListener = new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
        @Override
        public void onVerifyFinish(GooglePurchase purchase) {
            Log.i(TRPurchase.TAG, "onVerifyFinish 订单号：" + purchase.getOrderId() + "      " + purchase.getPurchaseTime() + "      " + purchase.getProductId());
            // Consuming follows verification, and only a successful consume reports to Unity, so a
            // purchase that fails verification is neither consumed nor reported.
            TRPurchase.Consume(purchase.getPurchaseToken());
        }

        @Override
        public void onVerifyError(int errorCode, GooglePurchase purchase) {
            Log.i(TRPurchase.TAG, "onVerifyError 订单号：" + purchase.getOrderId() + "      " + purchase.getPurchaseTime() + "      " + purchase.getProductId());
        }
    };
    private static final GoogleBillingUtil.OnStartSetupFinishedListener onStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
        @Override
        public void onSetupSuccess() {
            Log.i(TRPurchase.TAG, "onSetupSuccess 初始化完成");
        }

        @Override
        public void onSetupFail(int errorCode) {
            Log.i(TRPurchase.TAG, "onSetupFail responseCode= " + errorCode);
        }

        @Override
        public void onSetupError() {
            Log.i(TRPurchase.TAG, "onSetupError ");
        }
    };
    /**
     * Product detail query results are only logged; nothing from them is stored.
     */
    private static final GoogleBillingUtil.OnQueryFinishedListener onQueryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener() {
        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> list) {
            Log.i(TRPurchase.TAG, "onQuerySuccess skuType= " + skuType);
            if (skuType != "inapp") {
                return;
            }
            if (list != null) {
                list.isEmpty();
            }
        }

        @Override
        public void onQueryFail(int responseCode, String skuType, List<SkuDetails> list) {
            Log.i(TRPurchase.TAG, "onQueryFail skuType= " + responseCode + "; responseCode= " + skuType);
        }

        @Override
        public void onQueryError() {
            Log.i(TRPurchase.TAG, "onQueryError");
        }
    };
    private static GoogleBillingUtil.OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener = new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
        @Override
        public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> gPurchaseList) {
            Log.i(TRPurchase.TAG, "onQueryUnConsumeSuccess responseCode: " + responseCode);
            if (gPurchaseList == null || gPurchaseList.isEmpty()) {
                Log.i(TRPurchase.TAG, "未查询到 已被验证且未被消耗 的相关商品");
                return;
            }
            StringBuffer bf = new StringBuffer();
            // Product ids are collected until the first match. For example, with item1, item3 and
            // item5 unconsumed and requestSKUID item3, only item3's token is consumed, the log
            // lists item1 and item3, and the count shows 3.
            for (GooglePurchase purchase : gPurchaseList) {
                bf.append(purchase.getProductId() + "\n");
                // When requestSKUID is null, no product matches, so nothing is consumed.
                if (purchase.getProductId().equals(TRPurchase.requestSKUID)) {
                    TRPurchase.Consume(purchase.getPurchaseToken());
                    break;
                }
            }
            Log.i(TRPurchase.TAG, "未消耗的产品数量：" + gPurchaseList.size() + "\n" + bf.toString());
        }

        @Override
        public void onQueryUnConsumeFail(int responseCode, String msg) {
            Log.i(TRPurchase.TAG, "onQueryUnConsumeFail responseCode: " + responseCode + "; msg: " + msg);
        }
    };
    private static GoogleBillingUtil.OnPurchaseFinishedListener onPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseCompleted(int responseCode, Purchase purchase) {
            Log.i(TRPurchase.TAG, "onPurchaseSuccess responseCode: " + responseCode);
            // Purchases that carry no product ids are dropped before verification.
            if (purchase.getProducts() == null || purchase.getProducts().isEmpty()) {
                return;
            }
            TRPurchase.verifyPurchaseUtil.verifyPurchase(responseCode, purchase);
        }

        @Override
        public void onPurchasePending(int responseCode, Purchase purchase) {
            Log.i(TRPurchase.TAG, "onPurchasePending responseCode: " + responseCode);
        }

        @Override
        public void onPurchaseCanceled() {
            Log.i(TRPurchase.TAG, "玩家放弃购买 =========> ");
        }

        @Override
        public void onPurchaseFailed(int responseCode) {
            Log.i(TRPurchase.TAG, "onPurchaseFail responseCode: " + responseCode);
            // 7: item already owned, look up the unconsumed order
            if (responseCode == 7) {
                Log.i(TRPurchase.TAG, "你已经购买了本商品，请消耗后再买");
                // The success callback of this query consumes the matching order, which then
                // completes as if the purchase had just succeeded.
                TRPurchase.googleBillingUtil.queryUnConsumeOrders(UnityPlayerActivity.unityPlayerActivity);
                return;
            }
            Log.i(TRPurchase.TAG, "购买失败=========>   Code:  " + responseCode);
        }

        @Override
        public void onPurchaseError(String msg) {
            Log.i(TRPurchase.TAG, "购买错误=========>   Msg:  " + msg);
        }
    };
    private static GoogleBillingUtil.OnConsumeFinishedListener onConsumeFinishedListener = new GoogleBillingUtil.OnConsumeFinishedListener() {
        @Override
        public void onConsumeSuccess(String purchaseToken) {
            // Complete is given requestSKUID itself, so it reports whenever a request is pending,
            // whichever token was consumed.
            TRPurchase.Complete(TRPurchase.requestSKUID);
            Log.i(TRPurchase.TAG, "onConsumeSuccess purchaseToken: " + purchaseToken);
        }

        @Override
        public void onConsumeFail(int responseCode, String purchaseToken) {
            Log.i(TRPurchase.TAG, "onConsumeFail purchaseToken: " + purchaseToken + "; responseCode= " + responseCode);
        }

        @Override
        public void onRepeatConsume(String msg) {
            Log.i(TRPurchase.TAG, "重复消耗=============>  Msg" + msg);
        }
    };
    private static GoogleBillingUtil.OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener = new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
        @Override
        public void onPurchaseHistoryResponse(String purchaseType, int responseCode, List<Purchase> list) {
            Log.i(TRPurchase.TAG, "onPurchaseHistoryResponse          " + purchaseType + "   " + responseCode);
        }
    };

    public static void initPurchase() {
        // The verification helper is built first, so it exists before any purchase callback can
        // call verifyPurchase on it.
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setMaxVerifyTime(15).setOnVerifyPurchaseListener(onVerifyPurchaseListener).build(UnityPlayerActivity.unityPlayerActivity);
        googleBillingUtil = GoogleBillingUtil.getInstance().setDebugAble(false).setInAppSKUS(inAppSKUS).setSubsSKUS(subsSKUS).setAutoConsumeAsync(true).setOnStartSetupFinishedListener(onStartSetupFinishedListener).setOnPurchaseFinishedListener(onPurchaseFinishedListener).setOnQueryFinishedListener(onQueryFinishedListener).setOnQueryUnConsumeOrderListener(onQueryUnConsumeOrderListener).setOnConsumeFinishedListener(onConsumeFinishedListener).setOnQueryHistoryQurchaseListener(onQueryHistoryQurchaseListener).build(UnityPlayerActivity.unityPlayerActivity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "" + requestCode + resultCode + data.toString());
    }

    public static void queryPurchasesInApp() {
    }

    public static void purchaseItem(String id) {
        // Stored before the purchase starts, so the later callbacks can match against it.
        requestSKUID = id;
        googleBillingUtil.purchaseInApp(UnityPlayerActivity.unityPlayerActivity, id);
    }

    /**
     * A static synchronized method already holds the TRPurchase.class monitor, so the inner block
     * re-enters the same lock. Clearing requestSKUID after reporting means a second consume
     * success for the same request reports nothing.
     */
    private static synchronized void Complete(String purhcaseID) {
        synchronized (TRPurchase.class) {
            if (requestSKUID != null) {
                if (requestSKUID.equals(purhcaseID)) {
                    UnityPlayerActivity.PurchaseItemComplete(0, purhcaseID);
                    requestSKUID = null;
                }
            }
        }
    }

    /**
     * The result arrives asynchronously in onConsumeFinishedListener.
     */
    private static void Consume(String token) {
        googleBillingUtil.consumeAsync(token);
    }
}
