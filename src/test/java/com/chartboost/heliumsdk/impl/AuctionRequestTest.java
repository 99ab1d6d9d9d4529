/*
 * Checks the JSON body that AuctionRequest builds: each case starts Helium, builds a request
 * through the body helpers, runs buildBody on a worker thread via HeliumExample.buildBody and
 * reads fields from the result. Static state in HeliumSdk and DeviceInfo carries across requests
 * and tests, so cases that change it clear it in finally, reset a cache before reading, or rely on
 * startHelium.
 */
package com.chartboost.heliumsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AuctionRequestTest {
    /**
     * The privacy baseline for cases that don't test privacy: no COPPA, GDPR not applying (0), no
     * GDPR consent and CCPA unknown (null).
     */
    static final PrivacyConsent NO_GDPR = new PrivacyConsent(false, 0, false, null);

    @Before
    public void startHelium() {
        // Runs before each test, so the context and app id are set again and
        // DeviceInfo.sessionStartTime restarts at the current second.
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app-1");
    }

    /**
     * The proxies are wrapped in an ArrayList so the request gets a modifiable list rather than
     * the unmodifiable one List.of returns.
     */
    static JSONObject body(int adType, HeliumBannerAd.Size size, PrivacyConsent privacy, Keywords keywords,
                           String loadId, BasePartnerProxy... proxies) throws Exception {
        AuctionRequest request = new AuctionRequest(keywords, new AdIdentifier(adType, "placement"), loadId, size, 2,
                null, new ArrayList<>(List.of(proxies)), privacy);
        HeliumExample.buildBody(request);
        return request.body;
    }

    static JSONObject body(int adType, HeliumBannerAd.Size size, PrivacyConsent privacy) throws Exception {
        return body(adType, size, privacy, new Keywords(), null);
    }

    @Test
    public void impressionBySizeAndType() throws Exception {
        // Expected width and height, indexed by Size ordinal; a fourth Size constant would
        // overflow this table.
        int[][] sizes = {{320, 50}, {300, 250}, {728, 90}};
        for (HeliumBannerAd.Size size : HeliumBannerAd.Size.values()) {
            JSONObject imp = body(2, size, NO_GDPR).getJSONArray("imp").getJSONObject(0);
            JSONObject banner = imp.getJSONObject("banner");
            assertEquals(sizes[size.ordinal()][0], banner.getInt("w"));
            assertEquals(sizes[size.ordinal()][1], banner.getInt("h"));
            assertEquals(0, imp.getInt("instl"));
            assertEquals(1, banner.getInt("pos"));
        }
        String[] types = {"interstitial", "rewarded"};
        // Types 0 and 1 give a video impression sized to the screen in pixels, with instl 1, pos 7
        // and the placement type in both video.ext and banner.ext; type 2 above gives a banner
        // with instl 0 and pos 1.
        for (int adType = 0; adType < 2; adType++) {
            JSONObject imp = body(adType, null, NO_GDPR).getJSONArray("imp").getJSONObject(0);
            JSONObject video = imp.getJSONObject("video");
            assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, video.getInt("w"));
            assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels, video.getInt("h"));
            assertEquals(1, imp.getInt("instl"));
            assertEquals(7, video.getInt("pos"));
            assertEquals(types[adType], video.getJSONObject("ext").getString("placementtype"));
            assertEquals(types[adType], imp.getJSONObject("banner").getJSONObject("ext").getString("placementtype"));
        }
    }

    @Test
    public void privacyFlags() throws Exception {
        // Every flag set: COPPA true becomes 1, GDPR 1 passes through, consent true becomes the
        // string "1" and CCPA true becomes "1YN-".
        JSONObject body = body(0, null, new PrivacyConsent(true, 1, true, true));
        assertEquals(1, body.getJSONObject("regs").getInt("coppa"));
        assertEquals(1, body.getJSONObject("regs").getJSONObject("ext").getInt("gdpr"));
        assertEquals("1", body.getJSONObject("user").getJSONObject("ext").getString("consent"));
        assertEquals("1YN-", body.getJSONObject("regs").getJSONObject("ext").getString("us_privacy"));

        // GDPR unknown (-1) is sent as 0 and drops consent even though gdprConsent is true; CCPA
        // false becomes "1YY-".
        body = body(0, null, new PrivacyConsent(false, -1, true, false));
        assertEquals(0, body.getJSONObject("regs").getJSONObject("ext").getInt("gdpr"));
        assertFalse(body.getJSONObject("user").getJSONObject("ext").has("consent"));
        assertEquals("1YY-", body.getJSONObject("regs").getJSONObject("ext").getString("us_privacy"));

        // A null CCPA value leaves out us_privacy and a null load id leaves out load_id.
        body = body(0, null, NO_GDPR);
        assertEquals(0, body.getJSONObject("regs").getInt("coppa"));
        assertFalse(body.getJSONObject("regs").getJSONObject("ext").has("us_privacy"));
        assertFalse(body.has("load_id"));
    }

    @Test
    public void biddersKeywordsUserAndSession() throws Exception {
        // Partner a has id "p" in params and "x" in extras; the bidder entry carries "x", the
        // extras value.
        BasePartnerProxy ready = new BasePartnerProxy(new PartnerInfo("a", "1.0", Map.of("id", "p"), Map.of("id", "x")));
        // Of the three, only the initialised partner lands in bidders; the failed one is listed
        // under inactive_bidders with its message as status, and the never-initialised one with
        // status 0.
        ready.initializationStatus = BasePartnerProxy.INITIALIZED;
        BasePartnerProxy failed = new BasePartnerProxy(new PartnerInfo("b", "2.0", Map.of(), Map.of()));
        failed.initializationStatus = BasePartnerProxy.INITIALIZATION_FAILED;
        failed.initializationMessage = "no network";
        BasePartnerProxy idle = new BasePartnerProxy(new PartnerInfo("c", "3.0", Map.of(), Map.of()));
        Keywords keywords = new Keywords();
        keywords.set("tier", "gold");
        HeliumSdk.setUserIdentifier("user-9");
        // Session start is in seconds; moving it 600 back gives a duration of 600, and the 602
        // bound allows for seconds that pass while the test runs.
        DeviceInfo.sessionStartTime -= 600;
        try {
            JSONObject body = body(2, HeliumBannerAd.Size.STANDARD, NO_GDPR, keywords, "load-7", ready, failed, idle);
            JSONObject ext = body.getJSONObject("ext");
            JSONObject bidder = ext.getJSONObject("bidders").getJSONObject("a");
            assertEquals("x", bidder.getString("id"));
            assertEquals("1.0", bidder.getString("version"));
            assertEquals(1, ext.getJSONObject("bidders").length());
            assertEquals("no network", ext.getJSONObject("inactive_bidders").getJSONObject("b").getString("status"));
            assertEquals(0, ext.getJSONObject("inactive_bidders").getJSONObject("c").getInt("status"));
            JSONObject user = body.getJSONObject("user").getJSONObject("ext");
            assertEquals("gold", user.getJSONObject("keywords").getString("tier"));
            assertEquals("user-9", user.getString("publisher_user_id"));
            assertTrue(user.getInt("sessionduration") >= 600 && user.getInt("sessionduration") <= 602);
            assertEquals("load-7", body.getString("load_id"));
            // With no game engine set, app has no ext; after setGameEngine the next body carries
            // its name and version.
            assertFalse(body.getJSONObject("app").has("ext"));

            HeliumSdk.setGameEngine("unity", "2021.3");
            JSONObject app = body(2, HeliumBannerAd.Size.STANDARD, NO_GDPR).getJSONObject("app").getJSONObject("ext");
            assertEquals("unity", app.getString("game_engine_name"));
            assertEquals("2021.3", app.getString("game_engine_version"));
        } finally {
            // HeliumSdk keeps these in static fields that outlive the test, so they are cleared
            // even when an assertion fails.
            HeliumSdk.setUserIdentifier(null);
            HeliumSdk.setGameEngine(null, null);
        }
    }

    @Test
    public void deviceFacts() throws Exception {
        // deviceType is cached in DeviceInfo; clearing it makes the next body work it out again
        // from the screen, giving 4 by default and 5 for the 1280x800dp mdpi screen below.
        DeviceInfo.deviceType = null;
        JSONObject device = body(1, null, NO_GDPR).getJSONObject("device");
        assertEquals(4, device.getInt("devicetype"));
        assertFalse(device.getString("ua").isEmpty());
        // pxratio carries the screen's densityDpi, not a density ratio.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi, device.getInt("pxratio"));
        JSONObject app = body(1, null, NO_GDPR).getJSONObject("app");
        assertEquals("com.garvevia.cubes.candy.story.pop.crush.free", app.getString("bundle"));
        assertEquals("1.0", app.getString("ver"));
        assertEquals("app-1", app.getString("id"));

        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        DeviceInfo.deviceType = null;
        // The app set id arrives asynchronously; each round runs main-looper tasks and sleeps 10
        // ms, up to 100 rounds (about one second), until DeviceInfo.appSetId is set.
        for (int i = 0; i < 100 && DeviceInfo.appSetId == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        device = body(1, null, NO_GDPR).getJSONObject("device");
        assertEquals(5, device.getInt("devicetype"));
        assertEquals(DeviceInfo.appSetId, device.getJSONObject("ext").getString("ifv"));
        assertEquals(DeviceInfo.appSetIdScope, device.getJSONObject("ext").getString("appsetidscope"));

        // Without a context the body reports connectiontype 3; startHelium restores the context
        // before the next test.
        ReflectionHelpers.setStaticField(HeliumSdk.class, "context", null);
        assertEquals(3, body(1, null, NO_GDPR).getJSONObject("device").getInt("connectiontype"));
    }
}
