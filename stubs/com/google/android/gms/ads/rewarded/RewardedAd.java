/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: every request fills, the load
 * callbacks arrive on the main looper as the SDK's do, and showing an ad only logs it.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    /** The video is taken as watched to the end, so the reward is granted at once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.i("Ads", "rewarded ad shown");
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        });
    }
}
