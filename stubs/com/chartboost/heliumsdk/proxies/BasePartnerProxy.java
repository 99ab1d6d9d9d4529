/*
 * Stand-in for the Helium SDK's proxy of one bidding partner (the ad SDK is not rebuilt here): its
 * partner and how far its initialization got.
 */
package com.chartboost.heliumsdk.proxies;

import com.chartboost.heliumsdk.impl.PartnerInfo;

public class BasePartnerProxy {
    public static final int NOT_INITIALIZED = 0;
    public static final int INITIALIZED = 2;
    public static final int INITIALIZATION_FAILED = 3;

    public final PartnerInfo partner;
    public int initializationStatus = NOT_INITIALIZED;
    public String initializationMessage;

    public BasePartnerProxy(PartnerInfo partner) {
        this.partner = partner;
    }

    public int initializationStatus() {
        return initializationStatus;
    }

    public boolean isReady() {
        return initializationStatus == INITIALIZED;
    }
}
