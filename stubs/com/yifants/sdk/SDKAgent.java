/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): it keeps which ads are ready or
 * showing and logs each ad that it shows or hides, with its page or rectangle.
 */
package com.yifants.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SDKAgent {
    static final String TAG = "SDKAgent";

    private static Activity activity;
    private static boolean adsLoaded;
    private static boolean interstitialShowing;
    private static boolean homeShowInterstitial;
    private static boolean paused;
    private static final Map<String, Integer> interstitialShows = new HashMap<>();

    public static void onCreate(Activity activity) {
        SDKAgent.activity = activity;
        adsLoaded = interstitialShowing = paused = false;
        homeShowInterstitial = true;
        interstitialShows.clear();
        Log.d(TAG, "ad SDK started");
    }

    public static void onLoadAds(Activity activity) {
        adsLoaded = true;
        Log.d(TAG, "ads loaded: interstitial and video ready");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        if (paused && homeShowInterstitial && hasInterstitial("home")) {
            showInterstitial("home");
        }
        paused = false;
    }

    public static void onPause(Activity activity) {
        paused = true;
        Log.d(TAG, "onPause");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    public static boolean hasInterstitial(String page) {
        return adsLoaded && !interstitialShowing;
    }

    public static void showInterstitial(String page) {
        interstitialShowing = true;
        interstitialShows.merge(page, 1, Integer::sum);
        Log.d(TAG, "show interstitial " + page);
    }

    public static void showInterstitial(String page, int limitCount) {
        if (interstitialShows.getOrDefault(page, 0) < limitCount) {
            showInterstitial(page);
        }
    }

    public static void hideInterstitial(Activity activity) {
        interstitialShowing = false;
        Log.d(TAG, "hide interstitial");
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String page) {
        Log.d(TAG, "show native " + page + " " + width + "x" + height + " at (" + x + ", " + y + ")");
    }

    public static void hideNative(Activity activity) {
        Log.d(TAG, "hide native");
    }

    public static void showBanner(Activity activity) {
        Log.d(TAG, "show banner");
    }

    public static void hideBanner(Activity activity) {
        Log.d(TAG, "hide banner");
    }

    public static boolean hasVideo(String page) {
        return adsLoaded;
    }

    public static void showVideo(String page) {
        Log.d(TAG, "show video " + page);
    }

    public static void setLevel(int level) {
        Log.d(TAG, "level " + level);
    }

    public static void showExit(Activity activity, ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setPositiveButton("Yes", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Context context) {
        Log.d(TAG, "exit");
        activity.finish();
    }
}
