/*
 * Holds one bidding partner's name, version and two string maps in final fields; the maps are kept
 * as passed, so later changes by their owner show through.
 */
package com.chartboost.heliumsdk.impl;

import java.util.Map;

/**
 * A bidding partner as the auction request describes it.
 */
public class PartnerInfo {
    public final String name;
    public final String version;
    public final Map<String, String> params;
    public final Map<String, String> extras;

    public PartnerInfo(String name, String version, Map<String, String> params, Map<String, String> extras) {
        this.name = name;
        this.version = version;
        this.params = params;
        this.extras = extras;
    }
}
