/*
 * Checks, through the log that SDKAgent writes, which ad calls the launched activity passes on:
 * interstitials, the home interstitial on resume, native and banner placement, video readiness,
 * the exit prompt and the ad level.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.android.CallMethod;
import com.yifants.sdk.SDKAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AdsTest extends LaunchedActivity {
    @Test
    public void interstitialsShowOneAtATimeWithinTheirLimit() {
        ShadowLog.clear();
        // No argument means placement main. The level request made while main is still up and the
        // repeat win request both fail to reach SDKAgent, yet the activity logs its error only
        // once.
        activity.ShowInterstitial();
        activity.ShowInterstitial("level");
        activity.HideInterstital();
        activity.ShowInterstitial("level");
        activity.HideInterstital();
        activity.ShowInterstitial(true, 2, "pause");
        activity.HideInterstital();
        activity.ShowInterstitial(true, 2, "win", 1);
        activity.HideInterstital();
        activity.ShowInterstitial(true, 2, "win", 1);

        assertEquals(List.of("show interstitial main", "hide interstitial", "show interstitial level",
                "hide interstitial", "show interstitial pause", "hide interstitial", "show interstitial win",
                "hide interstitial"), logs("SDKAgent"));
        assertEquals(1, logs(UnityPlayerActivity.TAG).stream().filter("Show Interstitial Error!"::equals).count());
        // HasInterstitial still reports win available after the refused request.
        assertTrue(activity.HasInterstitial("win"));
    }

    @Test
    public void homeInterstitialOnComingBackUntilSwitchedOff() {
        // Coming back after a pause shows the home interstitial; after SetHomeInterstitialFalse a
        // second return shows none, so it is logged once.
        controller.pause().resume();
        activity.HideInterstital();
        activity.SetHomeInterstitialFalse();
        controller.pause().resume();
        assertEquals(1, logs("SDKAgent").stream().filter("show interstitial home"::equals).count());
    }

    @Test
    public void nativeAndBannerAdsShowWhereAsked() {
        ShadowLog.clear();
        // The two-argument call places the ad itself, 1120x297 at (80, 252) for 1280x720; the
        // four-argument call uses the given spot and size.
        activity.ShowNative(1280, 720);
        activity.ShowNative(10, 20, 300, 200);
        activity.HideNative();
        activity.ShowBanner();
        activity.HideBanner();
        assertEquals(List.of("show native main 1120x297 at (80, 252)", "show native main 300x200 at (10, 20)",
                "hide native", "show banner", "hide banner"), logs("SDKAgent"));
    }

    @Test
    public void videoIsReadyOnceAdsAreLoaded() {
        // After SDKAgent.onCreate no video is ready for the default or a named placement until
        // CallMethod.OnLoadAds loads ads.
        SDKAgent.onCreate(activity);
        assertFalse(activity.HasVideo());
        assertFalse(activity.HasVideo("store"));
        CallMethod.OnLoadAds();
        assertTrue(activity.HasVideo());
        assertTrue(activity.HasVideo("store"));
        ShadowLog.clear();
        activity.ShowVideo();
        assertEquals(List.of("show video main"), logs("SDKAgent"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back opens a confirm dialog each time: the negative button keeps the activity and the
        // positive one finishes it.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void levelStartSetsTheAdLevel() {
        activity.AnalyticsLevelStart(7);
        assertTrue(logs("SDKAgent").contains("level 7"));
    }
}
