package com.unity3d.android;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.SDKAgent;

/**
 * The bridge from the activity to the game: loads the ad SDK's ads and sends coded results to
 * Unity's AndroidSDKManager.
 */
public class CallMethod {
    /**
     * Set by init. OnLoadAds before init passes null to the ad SDK.
     */
    private static Activity activity;

    public static void init(Activity activity) {
        CallMethod.activity = activity;
    }

    public static void OnLoadAds() {
        SDKAgent.onLoadAds(activity);
    }

    public static void CallUnity(int code, String message) {
        // Unity receives one string "code|message", for example "601|<sku>" for a delivered
        // purchase.
        UnityPlayer.UnitySendMessage("AndroidSDKManager", "CallUnity", code + "|" + message);
    }
}
