/*
 * Gathers device, app and identifier values for auction requests, holding most in public static
 * fields that act as a process-wide cache. Getters that need HeliumSdk's context fill their field
 * on the first successful read and return the cached value afterwards; when the context or a
 * service is missing they return null and try again on the next call. The user agent is read on
 * the main thread from a WebView and handed back through a one-slot array with wait and notify,
 * while the app set ID is filled later by a Play services task.
 */
package com.chartboost.heliumsdk.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.utils.LogController;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Locale;

/**
 * A class used to acquire various device info.
 */
public class DeviceInfo {
    /**
     * Subtracted from the current time in seconds to give the auction's sessionduration; stays 0
     * until assigned.
     */
    public static long sessionStartTime; // time this session started relative to Jan 01 1970 UTC (seconds)
    /**
     * A one-element array lets the runnable store its result for the waiting thread; it starts as
     * "", which getUserAgent returns if no read has finished yet.
     */
    public static final String[] userAgentHolder = {""};

    public static String advertisingId;
    public static Integer limitAdTracking;
    public static String carrier;
    public static Integer densityDpi;
    public static String language;
    public static String bundleName;
    public static String appName;
    public static String appVersion;
    public static Integer deviceType;
    /**
     * appSetId and appSetIdScope are written only by fetchAppSetId's success listener and stay
     * null until its first success.
     */
    public static String appSetId;
    public static String appSetIdScope;

    /**
     * Returns as soon as the task is started; on success the listener stores the ID and the scope
     * turned into a string, e.g. 1 becomes "1", and a failure leaves earlier values in place.
     */
    public static void fetchAppSetId(Context context){
        AppSetIdClient client = AppSet.getClient(context.getApplicationContext());
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        task.addOnSuccessListener(appSetIdInfo -> {
            appSetId = appSetIdInfo.getId();
            appSetIdScope = appSetIdInfo.getScope() + "";
        });
    }

    /**
     * Synchronizes on itself, the same monitor getUserAgent waits on, and every path stores a
     * value then calls notify so the waiter can wake before its timeout; any exception stores "".
     */
    public static final Runnable userAgentFetcher = new Runnable() {
        @Override
        public void run() {
            synchronized(this) {
                try {
                    Context context = HeliumSdk.getContext();
                    if (context != null) {
                        // Runs on the main thread because getUserAgent posts it there; the WebView
                        // is destroyed once its user agent string is read.
                        WebView webView = new WebView(context.getApplicationContext());
                        userAgentHolder[0] = webView.getSettings().getUserAgentString();
                        webView.destroy();
                        this.notify();
                    } else {
                        userAgentHolder[0] = "";
                        this.notify();
                    }
                } catch (Exception e) {
                    LogController.w("The Helium SDK failed to check for the user-agent. This app may result in low fill rates and impressions");
                    userAgentHolder[0] = "";
                    this.notify();
                }
            }
        }
    };

    /**
     * Holding the runnable's monitor, it posts the runnable to the main looper and waits; wait
     * releases the monitor so the runnable can enter. It returns after notify or 2000 ms, giving
     * the earlier stored value on timeout and "" if interrupted.
     */
    public static String getUserAgent() {
        synchronized(userAgentFetcher) {
            new Handler(Looper.getMainLooper()).post(userAgentFetcher);

            try {
                // Waits up to two seconds for the main thread to read the user agent from a WebView
                userAgentFetcher.wait(2000);
            } catch (InterruptedException e) {
                return "";
            }
        }

        return userAgentHolder[0];
    }

    /**
     * Caches 1 when limited ad tracking is on and 0 when off; a missing context, a null info or a
     * caught exception leaves null, so the lookup is retried next call.
     */
    static Object readLimitAdTracking() {
        if (limitAdTracking == null) {
            Context context = HeliumSdk.getContext();
            if (context != null) {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (adInfo != null) {
                        limitAdTracking = adInfo.isLimitAdTrackingEnabled() ? 1 : 0;
                    }
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    LogController.e("Exception raised while retrieving adInfo: " + e.getMessage());
                }
            }
        }
        return limitAdTracking;
    }

    /**
     * Caches the operator name, even an empty one; it stays null only when no context or
     * TelephonyManager is available.
     */
    static String getCarrier() {
        if (carrier == null) {
            Context context = HeliumSdk.getContext();
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    carrier = telephonyManager.getNetworkOperatorName();
                }

            }
        }

        return carrier;
    }

    /**
     * Read from the default locale once and cached, so later locale changes are not picked up.
     */
    static String getLanguage() {
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }

        return language;
    }

    /**
     * Returns the screen density in dots per inch, e.g. 420, cached after the first read with a
     * context.
     */
    static Integer getPixelRatio() {
        if (densityDpi == null) {
            Context context = HeliumSdk.getContext();
            if (context != null) {
                densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
        }
        return densityDpi;
    }

    static String getBundleName() {
        if (bundleName == null) {
            Context context = HeliumSdk.getContext();
            if (context != null) {
                bundleName = context.getPackageName();
            }
        }

        return bundleName;
    }

    /**
     * versionName is cached once found; a NameNotFoundException is logged and leaves null for a
     * later retry.
     */
    static String getAppVersion() {
        if (appVersion == null) {
            Context context = HeliumSdk.getContext();
            if (context != null) {
                try {
                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    String packageName = context.getPackageName();
                    if (packageManager != null && packageName != null) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            appVersion = packageInfo.versionName;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogController.e("Exception raised while retrieving appVersionName: " + e.getMessage());
                }
            }
        }

        return appVersion;
    }

    /**
     * Classifies by screen diagonal: 1080x2340 pixels at 400 dpi gives 2.7 and 5.85 inches, a
     * diagonal of about 6.44, so 4; a diagonal of 6.5 inches or more gives 5.
     */
    static Integer getDeviceType() {
        if (deviceType == null) {
            Context context = HeliumSdk.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    float yInches = metrics.heightPixels / metrics.ydpi;
                    float xInches = metrics.widthPixels / metrics.xdpi;
                    double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
                    deviceType = diagonalInches >= 6.5 ? 5 : 4;
                }
            }
        }

        return deviceType;
    }
}
