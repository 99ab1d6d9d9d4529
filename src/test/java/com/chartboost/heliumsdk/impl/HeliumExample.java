/*
 * Prints the JSON body of a sample banner auction request so its shape can be read; it asserts
 * nothing. Its buildBody helper is also what AuctionRequestTest uses to build every body it
 * checks.
 */
package com.chartboost.heliumsdk.impl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The caller's part of an auction: start Helium, build a banner auction request and print its body. */
@RunWith(RobolectricTestRunner.class)
public class HeliumExample {
    @Test
    public void printBannerAuctionBody() throws Exception {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "example-app-id");
        Keywords keywords = new Keywords();
        keywords.set("level", "12");
        BasePartnerProxy ready = new BasePartnerProxy(new PartnerInfo("partner_a", "1.2.0",
                Map.of("app_id", "a-123"), Map.of()));
        ready.initializationStatus = BasePartnerProxy.INITIALIZED;
        BasePartnerProxy failed = new BasePartnerProxy(new PartnerInfo("partner_b", "3.0.1",
                Map.of(), Map.of("placement", "b-7")));
        failed.initializationStatus = BasePartnerProxy.INITIALIZATION_FAILED;
        failed.initializationMessage = "partner_b: no network";
        // Ad type 2 gives a banner impression; privacy has GDPR applying with consent and CCPA
        // consent true, and partner_b failed to initialise so only partner_a is a ready bidder.
        AuctionRequest request = new AuctionRequest(keywords, new AdIdentifier(2, "home_banner"), "load-1",
                HeliumBannerAd.Size.STANDARD, 1, null, new ArrayList<>(List.of(ready, failed)),
                new PrivacyConsent(false, 1, true, true));
        buildBody(request);
        // toString(2) indents nested objects by two spaces per level.
        System.out.println(request.body.toString(2));
    }

    /** buildBody runs on a worker thread, as a network request does, while the main looper runs. */
    static void buildBody(HttpRequest request) throws InterruptedException {
        // The test thread also runs the main looper, so while the worker lives the loop drains it
        // every 10 ms; tasks that buildBody posts to the main thread and waits on can then finish,
        // where a plain join would block them.
        Thread worker = new Thread(request::buildBody);
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }
}
