/* Stand-in for the Helium SDK's logger (the ad SDK is not rebuilt here). */
package com.chartboost.heliumsdk.utils;

import android.util.Log;

public class LogController {
    private static final String TAG = "Helium";

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
