/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: every request fills, the load
 * callbacks arrive on the main looper as the SDK's do, and showing an ad only logs it.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
