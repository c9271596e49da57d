/*
 * Drives UnityPlayerActivity under Robolectric through the same public methods the game calls,
 * then checks the results through log lines. The Unity player logs under "Unity", ad calls log
 * under "Ads" and "Ad_Admob", and billing results log under "Unity Activity". launch builds the
 * activity from the launcher intent and keeps its controller for later lifecycle steps. Ad loads
 * and billing answers are posted to the main looper, so a test calls idle() where it needs them
 * delivered. The expected values before and after that call show which steps wait on it.
 */
package com.sellevio.cutekitty.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Calls the activity as the game's scripts do and reads what Unity was told from the log. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private static final String PACKAGE = "com.sellevio.cutekitty.free";
    private ActivityController<UnityPlayerActivity> controller;

    private static Intent launcherIntent() {
        // setPackage limits resolution to this app's own launcher activity, which the first test
        // checks through the package manager.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
    }

    private UnityPlayerActivity launch() {
        // setup runs create, start, post-create, resume and visible in that order. The tests
        // expect the ad load callbacks posted during creation to have run by its end, as the
        // hasVideoAd check in the first test shows.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcherIntent()).setup();
        return controller.get();
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, so assertions compare whole messages or their prefixes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages sent to the game object GameData, as "method message". */
    private static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (String msg : logged("Unity")) {
            // The Unity player logs each message as "UnitySendMessage <object> <method>
            // <message>". Keeping only GameData messages and cutting that prefix leaves "method
            // message", for example "IsNativeCallBack true".
            if (msg.startsWith("UnitySendMessage GameData ")) {
                sent.add(msg.substring("UnitySendMessage GameData ".length()));
            }
        }
        return sent;
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, which delivers pending ad loads and
        // billing answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherIntentOpensTheActivityWithUnityAdsAndBilling() {
        // Resolving the launcher intent checks that the manifest registers this activity as the
        // package's launcher.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcherIntent(), 0);
        assertEquals(UnityPlayerActivity.class.getName(), info.activityInfo.name);

        UnityPlayerActivity activity = launch();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player is expected as the first content child; the banner comes after it, at
        // index 1.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());
        assertSame(activity, UnityPlayerActivity.unityPlayerActivity);
        assertTrue(UnityPlayerActivity.ad_admob.hasVideoAd());
        // These two billing lines show that the helper's setup and its in-app product query were
        // both reported before launch returned.
        assertTrue(logged("Unity Activity").contains("onSetupSuccess 初始化完成"));
        assertTrue(logged("Unity Activity").contains("onQuerySuccess skuType= inapp"));
    }

    @Test
    public void lifecycleAndInputReachUnityAndTheBanner() {
        UnityPlayerActivity activity = launch();
        controller.windowFocusChanged(true);
        // The RUNNING_CRITICAL trim level and onLowMemory each yield one "lowMemory" line, which
        // is why two are counted below.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor makes an ACTION_MULTIPLE event carrying characters. With the two key
        // events, the touch and the hover, that makes the five injected events counted below.
        activity.dispatchKeyEvent(new KeyEvent(0, "kitty", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.pause().stop().destroy();

        List<String> unity = logged("Unity");
        for (String call : new String[]{"start", "resume", "windowFocusChanged true", "pause", "stop", "destroy"}) {
            assertTrue(call, unity.contains(call));
        }
        assertEquals(2, unity.stream().filter(m -> m.equals("lowMemory")).count());
        assertTrue(unity.stream().anyMatch(m -> m.startsWith("configurationChanged")));
        assertEquals(5, unity.stream().filter(m -> m.startsWith("injectEvent")).count());
        // "banner resumed" comes from the resume inside setup, and the paused and destroyed lines
        // come from the controller calls above.
        assertTrue(logged("Ads").containsAll(List.of("banner resumed", "banner paused", "banner destroyed")));
    }

    @Test
    public void backPressDoesNotFinishAndANewIntentBecomesTheIntent() {
        UnityPlayerActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // The activity keeps the new intent as its own, so getIntent returns the exact object
        // passed in.
        assertSame(intent, activity.getIntent());
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        UnityPlayerActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdView banner = (AdView) content.getChildAt(1);
        assertEquals(View.GONE, banner.getVisibility());
        activity.showBannerAD();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Only the vertical gravity bits are compared; the horizontal centring is masked off.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        activity.hideBannerAD();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardedVideoIsReportedPlayedAndLoadedAgain() {
        UnityPlayerActivity activity = launch();
        activity.IsHaveVideo("level3");
        activity.playRewardVideo();
        activity.IsHaveVideo("level3");
        activity.PlayVideo();
        // Before this idle, the rewarded ad taken by playRewardVideo has no replacement, so the
        // IsHaveVideo call above is answered false. After it, the new ad has loaded and the next
        // check answers with its position.
        idle();
        activity.IsHaveVideo("level4");
        activity.PlayVideo();
        // Six calls give five messages, in call order. The PlayVideo made while no ad was loaded
        // sends nothing, because the next message after "IsHaveVideoCallBack false" is already the
        // level4 check.
        assertEquals(List.of("IsHaveVideoCallBack level3", "PlayVideoSuspendCallback false", "IsHaveVideoCallBack false",
                "IsHaveVideoCallBack level4", "PlayVideoCallBack false"), sentToUnity());
        // The logged position is "gameVideo", not the one passed to IsHaveVideo.
        assertTrue(logged("Ad_Admob").contains("onUserEarnedReward pos= gameVideo 1 reward"));
    }

    @Test
    public void interstitialShowsOnceThenLoadsTheNext() {
        UnityPlayerActivity activity = launch();
        activity.ShowAdInterstitial("pause");
        // The first call takes the loaded interstitial and clears the field, so this second call
        // finds none and shows nothing.
        activity.ShowAdInterstitial("pause");
        assertEquals(1, logged("Ads").stream().filter(m -> m.equals("interstitial shown")).count());
        // idle delivers the interstitial requested after the first show, so the third call shows
        // again: the count goes 1, 1, then 2.
        idle();
        activity.ShowAdInterstitial("pause");
        assertEquals(2, logged("Ads").stream().filter(m -> m.equals("interstitial shown")).count());
    }

    @Test
    public void nativeAdIsReportedUntilHiddenAndLoadedAgain() {
        UnityPlayerActivity activity = launch();
        activity.IsNativeShow();
        activity.hideNativeAd();
        // hideNativeAd cleared the field and only posted the new load, so this check answers false
        // until idle delivers it.
        activity.IsNativeShow();
        idle();
        activity.IsNativeShow();
        assertEquals(List.of("IsNativeCallBack true", "IsNativeCallBack false", "IsNativeCallBack true"), sentToUnity());
        assertTrue(logged("Ads").contains("native ad destroyed"));
    }

    @Test
    public void unpaidPurchaseSendsNothing() {
        UnityPlayerActivity activity = launch();
        // Building the billing helper during launch resets paid to false, so the store cancels
        // this purchase and nothing is reported.
        activity.PayGoogle(PACKAGE + ".item1");
        idle();
        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReportedOnce() {
        UnityPlayerActivity activity = launch();
        // This must follow launch, since building the helper during launch sets paid back to
        // false.
        GoogleBillingUtil.getInstance().setPaid(true);
        activity.PayGoogle(PACKAGE + ".item2");
        idle();
        assertEquals(List.of("paycallback " + PACKAGE + ".item2"), sentToUnity());
        // Consumed, so the unpaid store cancels the next purchase instead of answering 7.
        GoogleBillingUtil.getInstance().setPaid(false);
        activity.PayGoogle(PACKAGE + ".item2");
        idle();
        assertFalse(logged("Unity Activity").contains("onPurchaseFail responseCode: 7"));
        // Still only the first paycallback; the canceled second purchase adds nothing.
        assertEquals(1, sentToUnity().size());
    }

    @Test
    public void ownedItemIsFoundConsumedAndReportedOnce() {
        UnityPlayerActivity activity = launch();
        GoogleBillingUtil.getInstance().setPaid(true);
        activity.PayGoogle(PACKAGE + ".item3");
        // The first purchase records the item as owned at once, before idle, so this second call
        // is answered 7 and only one paycallback results.
        activity.PayGoogle(PACKAGE + ".item3");
        idle();
        List<String> billing = logged("Unity Activity");
        assertTrue(billing.contains("onPurchaseFail responseCode: 7"));
        // The unconsumed order for the id is found and consumed; the purchase's own consume came first.
        assertTrue(billing.contains("未消耗的产品数量：1\n" + PACKAGE + ".item3\n"));
        // The token found in the unconsumed query had already been consumed, so the helper answers
        // onConsumeFail with 8.
        assertTrue(billing.stream().anyMatch(m -> m.startsWith("onConsumeFail purchaseToken")));
        assertEquals(List.of("paycallback " + PACKAGE + ".item3"), sentToUnity());
    }

    @Test
    public void billingNeedsPlayServices() {
        // The test expects this environment check to fail under Robolectric.
        assertFalse(launch().checkBillEnvironment());
    }

    @Test
    public void commentOpensTheStorePage() {
        UnityPlayerActivity activity = launch();
        activity.comment();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from the app's package name.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), market.getData());
    }

    @Test
    public void shareOffersThePictureThroughTheProvider() throws Exception {
        UnityPlayerActivity activity = launch();
        File picture = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
        // An empty file is enough, since only its path is passed to share.
        new FileOutputStream(picture).close();
        activity.share(picture.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The receiving app is given a content URI under the app's ".provider" authority, not a
        // file path.
        assertEquals(PACKAGE + ".provider", uri.getAuthority());
        assertEquals(List.of("ShareCallBack false"), sentToUnity());
    }

    @Test
    public void bannerHeightFollowsTheScreenWidth() {
        // Each launch reads the qualifiers set just before it. A width of 360dp gives 50, 600dp
        // gives 75 and 800dp gives 90.
        RuntimeEnvironment.setQualifiers("w360dp");
        assertEquals(50, launch().GetBannerHeight());
        RuntimeEnvironment.setQualifiers("w600dp");
        assertEquals(75, launch().GetBannerHeight());
        RuntimeEnvironment.setQualifiers("w800dp");
        assertEquals(90, launch().GetBannerHeight());
    }

    @Test
    public void showDialogOpensADialogWithADownButton() {
        // ShowDialog returns its string at once while the dialog stays open.
        assertEquals("Java return", launch().ShowDialog("Title", "Content"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Content", shadowOf(dialog).getMessage().toString());
        assertEquals("Down", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void showToastShowsALongToast() {
        launch().ShowToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void capturePathIsMadeAndAPictureIsScanned() {
        UnityPlayerActivity activity = launch();
        // The directory check relies on getCaptureImgPath having created the path, which ends in
        // DCIM/Camera/.
        String dir = UnityPlayerActivity.getCaptureImgPath();
        assertTrue(dir.endsWith("DCIM/Camera/"));
        assertTrue(new File(dir).isDirectory());
        activity.flushCameraEnviroment(dir + "shot.jpg");
        // flushCameraEnviroment hands the path to the media scanner, and Robolectric records it as
        // a saved path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dir + "shot.jpg"));
    }
}
