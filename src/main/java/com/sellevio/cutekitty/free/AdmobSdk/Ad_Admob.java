/*
 * Keeps one banner view and one loaded ad of each full-screen and native kind for an activity, all
 * requested with the same ad unit id. initSdk must run first, because it stores the activity and
 * creates the banner, and every other method dereferences both. A loaded ad sits in its field from
 * its load callback until a show or hide call takes it. That call clears the field and asks for
 * the next ad, so the has-methods read false in between. View and ad work is posted to the
 * activity's UI thread, and the lifecycle methods pass on to the banner only.
 */
package com.sellevio.cutekitty.free.AdmobSdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.sellevio.cutekitty.free.R;

/**
 * Wraps the Google Mobile Ads SDK for UnityPlayerActivity: a banner at the bottom, a rewarded
 * video, an interstitial and a native ad, all from the one ad unit in R.string.admob_id. Each
 * full-screen or native ad is loaded again once it has been used.
 */
public class Ad_Admob {
    private static String TAG = "Ad_Admob";
    private Activity activity;
    private String adUnitId;
    private AdView adView;
    /**
     * Each of these three fields holds the most recent ad handed to its load callback, or null
     * before that callback has run and after the ad has been taken.
     */
    private RewardedAd rewardedAd = null;
    private InterstitialAd interstitialAd = null;
    private NativeAd nativeAd = null;

    public void initSdk(Activity act) {
        this.activity = act;
        // The id comes from a string resource, so one value serves the banner and all three other
        // ad kinds.
        this.adUnitId = act.getString(R.string.admob_id);
        MobileAds.initialize(act);
        this.adView = new AdView(act);
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setAdUnitId(this.adUnitId);
        // Hidden until showBannerAD.
        this.adView.setVisibility(View.GONE);
        // addContentView puts the banner beside the content already set, sized to itself and
        // pinned to the bottom centre, so it overlays the bottom of the screen instead of resizing
        // the content.
        act.addContentView(this.adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The banner is requested while still hidden, so it can already hold an ad when
        // showBannerAD makes it visible.
        this.adView.loadAd(new AdRequest.Builder().build());
        loadRewardedAd();
        loadInterstitialAd();
        loadNativeAd();
    }

    private void loadRewardedAd() {
        // Only onAdLoaded is overridden, so a failed load leaves the field null and hasVideoAd
        // false. The same holds for the interstitial and native loads below.
        RewardedAd.load(this.activity, this.adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.i(Ad_Admob.TAG, "rewarded ad loaded");
                Ad_Admob.this.rewardedAd = ad;
            }
        });
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(this.activity, this.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.i(Ad_Admob.TAG, "interstitial loaded");
                Ad_Admob.this.interstitialAd = ad;
            }
        });
    }

    private void loadNativeAd() {
        new AdLoader.Builder(this.activity, this.adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                Log.i(Ad_Admob.TAG, "native ad loaded");
                Ad_Admob.this.nativeAd = ad;
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public void showBannerAD() {
        setBannerVisibility(View.VISIBLE);
    }

    public void hideBannerAD() {
        setBannerVisibility(View.GONE);
    }

    /**
     * View changes belong on the UI thread, so the change is posted there. Called on the UI thread
     * itself, runOnUiThread runs it at once.
     */
    private void setBannerVisibility(final int visibility) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ad_Admob.this.adView.setVisibility(visibility);
            }
        });
    }

    public boolean hasVideoAd() {
        return this.rewardedAd != null;
    }

    /**
     * Shows the loaded rewarded ad; the caller checks hasVideoAd first. The next one is requested
     * at once, so hasVideoAd is false until it arrives.
     */
    public void playVideo(final String pos) {
        // The field is read and cleared here, before the posted show runs, so a second call or a
        // hasVideoAd check made in between sees no ad.
        final RewardedAd ad = this.rewardedAd;
        this.rewardedAd = null;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show(Ad_Admob.this.activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem item) {
                        // The reward is only logged with the caller's position, amount and type;
                        // nothing here tells the caller it was earned.
                        Log.i(Ad_Admob.TAG, "onUserEarnedReward pos= " + pos + " " + item.getAmount() + " " + item.getType());
                    }
                });
                // The next ad is requested right after show is called, and its load callback is
                // what makes hasVideoAd true again.
                Ad_Admob.this.loadRewardedAd();
            }
        });
    }

    public void showInterstitialAd() {
        final InterstitialAd ad = this.interstitialAd;
        // With no ad loaded the call does nothing, so two calls in a row show at most one
        // interstitial until the next load callback arrives.
        if (ad == null) {
            return;
        }
        this.interstitialAd = null;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show(Ad_Admob.this.activity);
                Ad_Admob.this.loadInterstitialAd();
            }
        });
    }

    /**
     * The native ad is held and reported but never placed in a view by this class; hideNativeAd is
     * the only call that replaces it.
     */
    public boolean hasNativeAd() {
        return this.nativeAd != null;
    }

    public void hideNativeAd() {
        final NativeAd ad = this.nativeAd;
        if (ad == null) {
            return;
        }
        this.nativeAd = null;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old ad is destroyed before a new one is requested, so the field never points
                // at a destroyed ad.
                ad.destroy();
                Ad_Admob.this.loadNativeAd();
            }
        });
    }

    public void onStart() {
    }

    public void onResume() {
        // These banner calls need initSdk to have run, since adView is set only there.
        this.adView.resume();
    }

    public void onPause() {
        this.adView.pause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        this.adView.destroy();
    }
}
