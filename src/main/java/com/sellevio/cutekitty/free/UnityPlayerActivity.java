/*
 * Hosts the Unity player as the activity's content view. Lifecycle, focus, configuration and input
 * events are forwarded to the player, and lifecycle events are also forwarded to the ad object.
 * Public methods run ads, purchases, sharing, rating and dialogs, and answer through
 * UnitySendMessage to the GameData object. onCreate stores the activity in the static
 * unityPlayerActivity before it starts ads and billing. The static helpers, TRPurchase and every
 * ad method depend on that field, and on ad_admob, being set there.
 */
package com.sellevio.cutekitty.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sellevio.cutekitty.free.AdmobSdk.Ad_Admob;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UnityPlayerActivity extends Activity {
    /**
     * Created in onCreate; every ad method dereferences it, so they work only after onCreate has
     * run.
     */
    public static Ad_Admob ad_admob = null;
    public static boolean isAdmobTest = false;
    public static String TAG = "CuteKitty3DLogData";
    /**
     * Static context used by TRPurchase, the static helpers and the UI-thread runnables; it is
     * null until onCreate.
     */
    public static UnityPlayerActivity unityPlayerActivity = null;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.mUnityPlayer = new UnityPlayer(this);
        setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();
        // Must be assigned before initPurchase, which reads this static field to build the billing
        // helpers.
        unityPlayerActivity = this;
        ad_admob = new Ad_Admob();
        ad_admob.initSdk(unityPlayerActivity);
        TRPurchase.initPurchase();
    }

    public static boolean getfacebooktype() {
        return false;
    }

    private boolean hasInterGiftAD() {
        return false;
    }

    /**
     * Static, so it uses unityPlayerActivity as the context and needs onCreate to have run.
     */
    public static boolean checkPlayServices() {
        // Any other status counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(unityPlayerActivity) == ConnectionResult.SUCCESS;
    }

    public void PayGoogle(String pID) {
        TRPurchase.purchaseItem(pID);
    }

    public boolean checkBillEnvironment() {
        return checkPlayServices();
    }

    public void hideBannerAD() {
        ad_admob.hideBannerAD();
    }

    public void showBannerAD() {
        ad_admob.showBannerAD();
    }

    /**
     * When no video ad is ready, nothing is played and no message is sent to Unity.
     */
    public void playRewardVideo() {
        if (canPlayVideo()) {
            ad_admob.playVideo("gameVideo");
            UnityPlayer.UnitySendMessage("GameData", "PlayVideoSuspendCallback", "false");
        }
    }

    public void showOffer() {
    }

    public void showSuccessAdBegin() {
    }

    public void showSuccessAdEnd() {
    }

    public boolean canPlayVideo() {
        return ad_admob.hasVideoAd();
    }

    public boolean canPlayVideoGift() {
        return false;
    }

    public void playVideoGift() {
    }

    /**
     * Echoes the caller's string back when a video ad is ready, and "false" otherwise.
     */
    public void IsHaveVideo(String str) {
        if (canPlayVideo()) {
            UnityPlayer.UnitySendMessage("GameData", "IsHaveVideoCallBack", str);
        } else {
            UnityPlayer.UnitySendMessage("GameData", "IsHaveVideoCallBack", "false");
        }
    }

    /**
     * Same as playRewardVideo except for the callback name sent to GameData.
     */
    public void PlayVideo() {
        if (canPlayVideo()) {
            ad_admob.playVideo("gameVideo");
            UnityPlayer.UnitySendMessage("GameData", "PlayVideoCallBack", "false");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void comment() {
        // startActivity runs on the UI thread. If no app handles the market: scheme, the
        // ActivityNotFoundException is caught and the rating request does nothing.
        unityPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + UnityPlayerActivity.unityPlayerActivity.getPackageName()));
                try {
                    UnityPlayerActivity.unityPlayerActivity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void More() {
    }

    public void ShowAdInterstitial(String pos) {
        ad_admob.showInterstitialAd();
    }

    /**
     * pic is a file path. getUriForFile needs a FileProvider declared with the authority package
     * name plus ".provider", and it throws if the file lies outside the configured paths.
     */
    public void share(final String pic) {
        unityPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you...");
                File f = new File(pic);
                Uri uri = FileProvider.getUriForFile(UnityPlayerActivity.this, UnityPlayerActivity.this.getPackageName() + ".provider", f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // This overrides the earlier text/plain type, so the chooser is offered an image.
                shareIntent.setType("image/jpg");
                UnityPlayerActivity.unityPlayerActivity.startActivity(Intent.createChooser(shareIntent, UnityPlayerActivity.unityPlayerActivity.getTitle()));
                // Sent as soon as the chooser opens, not after the user has finished sharing.
                UnityPlayer.UnitySendMessage("GameData", "ShareCallBack", "false");
            }
        });
    }

    public void showNativeAdForLoading() {
    }

    public void showOptAD(String Path, String PathHD, String ReferrerurlStr, String LandingpageUrlStr) {
    }

    public void showfacebook() {
    }

    public void showNativeAd() {
    }

    public boolean isNativeLoaded() {
        return ad_admob.hasNativeAd();
    }

    /**
     * Reports the string "true" or "false" depending on whether a native ad is loaded.
     */
    public void IsNativeShow() {
        if (isNativeLoaded()) {
            UnityPlayer.UnitySendMessage("GameData", "IsNativeCallBack", "true");
        } else {
            UnityPlayer.UnitySendMessage("GameData", "IsNativeCallBack", "false");
        }
    }

    public void hideNativeAd() {
        ad_admob.hideNativeAd();
    }

    public void hideOptAD() {
    }

    public void showNativeAdWithRect(int x, int y, int width, int height, int demension) {
    }

    public int GetBannerHeight() {
        DisplayMetrics dm = unityPlayerActivity.getResources().getDisplayMetrics();
        // The screen width in dp. For example, 1080 px at density 3.0 gives 360, so the height is
        // 50. Widths below 320 also give 50, 468 to 727 give 75, and 728 and above give 90.
        int widthDp = (int) (dm.widthPixels / dm.density);
        if (widthDp >= 320 && widthDp < 468) {
            return 50;
        }
        if (widthDp >= 468 && widthDp < 728) {
            return 75;
        }
        if (widthDp < 728) {
            return 50;
        }
        return 90;
    }

    /**
     * Returns its constant string at once; the dialog appears later on the UI thread. The button
     * has a null listener, so it only dismisses the dialog.
     */
    public String ShowDialog(final String _title, final String _content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(UnityPlayerActivity.unityPlayerActivity).setTitle(_title).setMessage(_content).setPositiveButton("Down", null).show();
            }
        });
        return "Java return";
    }

    public void ShowToast(final String mStr2Show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayerActivity.this.getApplicationContext(), mStr2Show, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The path ends in a slash so a file name can be appended. The result of mkdirs is ignored, so
     * the directory may still be missing.
     */
    public static String getCaptureImgPath() {
        String storPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        new File(storPath).mkdirs();
        return storPath;
    }

    /**
     * Asks the media scanner to index the file so it shows in the gallery; no completion callback
     * is given.
     */
    public void flushCameraEnviroment(String path) {
        MediaScannerConnection.scanFile(unityPlayerActivity, new String[]{path}, null, null);
    }

    public void GetCapturePathe() {
    }

    public static void ShowAgeChoose() {
    }

    /**
     * Result is ignored; only the product id reaches GameData's paycallback.
     */
    public static void PurchaseItemComplete(int Result, String PurchaseID) {
        UnityPlayer.UnitySendMessage("GameData", "paycallback", PurchaseID);
    }

    public void restore() {
        TRPurchase.queryPurchasesInApp();
    }

    /**
     * Replaces the stored intent so that later getIntent calls return the newest one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the framework's onDestroy and before the ads.
        this.mUnityPlayer.destroy();
        super.onDestroy();
        ad_admob.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.pause();
        ad_admob.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
        ad_admob.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mUnityPlayer.start();
        ad_admob.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.stop();
        ad_admob.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level triggers the player's low-memory handling; other trim
        // levels are passed to super only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE goes straight to Unity
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key and motion events go to Unity, and its return value tells Android whether the event
        // was handled.
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    /**
     * An empty body stops the activity from finishing on back, and onKeyUp no longer calls super,
     * so the back key reaches only Unity.
     */
    @Override
    public void onBackPressed() {
    }
}
