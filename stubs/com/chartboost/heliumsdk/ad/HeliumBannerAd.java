/* Stand-in for the Helium SDK's banner ad (the ad SDK is not rebuilt here): only its sizes. */
package com.chartboost.heliumsdk.ad;

public class HeliumBannerAd {
    public enum Size { STANDARD, MEDIUM, LEADERBOARD }
}
