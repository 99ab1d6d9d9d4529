/* Stand-in for the Helium SDK's ad identifier (the ad SDK is not rebuilt here). */
package com.chartboost.heliumsdk.domain;

public class AdIdentifier {
    /** 0 interstitial, 1 rewarded, 2 banner */
    public final int adType;
    public final String placementName;

    public AdIdentifier(int adType, String placementName) {
        this.adType = adType;
        this.placementName = placementName;
    }
}
