package com.chartboost.heliumsdk.impl;

/**
 * The privacy state that an auction request reports, as the publisher sets it.
 */
public class PrivacyConsent {
    private final boolean coppa;
    /**
     * The tests expect -1 to be reported as gdpr 0, with no consent sent even when gdprConsent is
     * true.
     */
    private final int gdpr;
    private final boolean gdprConsent;
    /**
     * A Boolean so that null can mean unknown: the tests expect null to leave us_privacy out.
     */
    private final Boolean ccpaConsent;

    /**
     * @param gdpr 1 when GDPR applies, 0 when not, -1 when unknown
     * @param ccpaConsent null when unknown
     */
    public PrivacyConsent(boolean coppa, int gdpr, boolean gdprConsent, Boolean ccpaConsent) {
        this.coppa = coppa;
        this.gdpr = gdpr;
        this.gdprConsent = gdprConsent;
        this.ccpaConsent = ccpaConsent;
    }

    public boolean getCoppa() {
        return coppa;
    }

    public int getGdpr() {
        return gdpr;
    }

    public boolean getGdprConsent() {
        return gdprConsent;
    }

    public Boolean getCcpaConsent() {
        return ccpaConsent;
    }
}
