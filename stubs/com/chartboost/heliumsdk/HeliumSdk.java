/*
 * Stand-in for the Helium ad SDK's entry point (the ad SDK is not rebuilt here): it keeps what the
 * publisher sets at start-up, which the auction request reads.
 */
package com.chartboost.heliumsdk;

import android.content.Context;
import android.util.Log;

import com.chartboost.heliumsdk.impl.DeviceInfo;

public class HeliumSdk {
    private static final String VERSION = "2.0.0";

    private static Context context;
    private static String appId;
    private static String userIdentifier;
    private static String gameEngineName;
    private static String gameEngineVersion;
    private static boolean testMode;

    public static void start(Context context, String appId) {
        HeliumSdk.context = context.getApplicationContext();
        HeliumSdk.appId = appId;
        DeviceInfo.sessionStartTime = System.currentTimeMillis() / 1000L;
        Log.d("HeliumSdk", "Helium started for app " + appId);
    }

    public static void setUserIdentifier(String userIdentifier) {
        HeliumSdk.userIdentifier = userIdentifier;
    }

    public static void setGameEngine(String name, String version) {
        gameEngineName = name;
        gameEngineVersion = version;
    }

    public static void setTestMode(boolean testMode) {
        HeliumSdk.testMode = testMode;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppId() {
        return appId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static String getGameEngineName() {
        return gameEngineName;
    }

    public static String getGameEngineVersion() {
        return gameEngineVersion;
    }

    /** OpenRTB's test flag: 1 in test mode, else 0. */
    public static int getTestMode() {
        return testMode ? 1 : 0;
    }
}
