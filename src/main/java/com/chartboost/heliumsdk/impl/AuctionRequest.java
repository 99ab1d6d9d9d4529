/*
 * Builds the JSON body of a POST auction request for one ad placement from its size and type, app
 * and device details, privacy consent and the state of each partner bidder adapter. The
 * constructor copies the placement, size, depth, consent, keywords and proxies into final fields,
 * and buildBody later fills the inherited body through putJson with imp, app, device, user, regs,
 * test, load_id and ext sections. Width and height come from the banner size when one is given,
 * else from the screen, and are reused by the video, banner and device sections. Device values
 * come from DeviceInfo's static getters, most of which cache after their first successful read.
 */
package com.chartboost.heliumsdk.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionRequest extends HttpRequest {
    public static final String AUCTION_URL = String.format("%s://%s/%s/%s", "https", "auction-server.example",
            "v2", "auctions");

    /**
     * Boxed from the constructor's int and sent as user.ext.impdepth.
     */
    public final Integer impDepth;

    public final String placementName;
    public final HeliumBannerAd.Size size;
    /**
     * Read by buildBody as 0 interstitial, 1 rewarded, 2 banner; any other value yields placement
     * type "unknown" and is treated as non-banner in instl and pos.
     */
    public final int adType;
    public final PrivacyConsent privacy;
    public final String loadId;
    /**
     * Iterated in buildBody to fill the bidder sections, so it must not be null; an empty list
     * gives empty bidders and inactive_bidders objects.
     */
    public final ArrayList<BasePartnerProxy> proxies;
    public final Keywords keywords;

    /**
     * A class representing an auction request
     *
     * @param identifier AdIdentifier of the ad in question
     *
     * @param listener Listener for positive or negative auction response
     */
    public AuctionRequest(Keywords keywords, AdIdentifier identifier, String loadId, HeliumBannerAd.Size size, int impDepth,
                          RequestListener listener, ArrayList<BasePartnerProxy> proxies, PrivacyConsent privacy) {
        super(listener, AUCTION_URL, "POST");
        this.keywords = keywords;
        // identifier must be non-null; only its placement name and ad type are kept.
        placementName = identifier.placementName;
        adType = identifier.adType;
        this.privacy = privacy;
        this.proxies = proxies;
        this.loadId = loadId;
        this.impDepth = impDepth;
        this.size = size;
    }

    /**
     * Assembles every section in local objects and attaches them to body; it reads HeliumSdk,
     * DeviceInfo and the privacy object at call time, so values reflect the moment the body is
     * built, not construction time.
     */
    @Override
    public void buildBody() {
        final JSONArray impArray = new JSONArray();
        {
            // The imp array always holds exactly this one impression object.
            final JSONObject impObject = new JSONObject();
            {
                putJson(impObject, "displaymanager", "Helium");
                putJson(impObject, "displaymanagerver", HeliumSdk.getVersion());
                // ad type 2 is a banner
                putJson(impObject, "instl", adType == 2 ? 0 : 1);
                putJson(impObject, "tagid", placementName);
                putJson(impObject, "secure", 1);

                // A video object is sent for every ad type, banners included, next to the banner
                // object.
                final JSONObject videoObject = new JSONObject();
                {
                    final JSONArray mimesArray = new JSONArray();
                    mimesArray.put("video/mp4");
                    putJson(videoObject, "mimes", mimesArray);

                    // getWidth and getHeight are called afresh each time; without a size each call
                    // rereads the screen metrics.
                    putJson(videoObject, "w", getWidth());
                    putJson(videoObject, "h", getHeight());
                    putJson(videoObject, "placement", 5);
                    // Banners get pos 1 and every other ad type 7; the same rule is repeated in
                    // the banner object.
                    putJson(videoObject, "pos", adType == 2 ? 1 : 7);

                    final JSONArray companionTypesArray = new JSONArray();
                    companionTypesArray.put(1);
                    companionTypesArray.put(2);
                    putJson(videoObject, "companiontype", companionTypesArray);

                    final JSONObject videoExtObject = new JSONObject();
                    final String placementType;
                    // This mapping is duplicated in the banner block below, so a new ad type must
                    // be added to both switches to avoid "unknown" in one of them.
                    switch (adType) {
                        case 0:
                            placementType = "interstitial";
                            break;
                        case 1:
                            placementType = "rewarded";
                            break;
                        case 2:
                            placementType = "banner";
                            break;
                        default:
                            placementType = "unknown";
                            break;
                    }
                    putJson(videoExtObject, "placementtype", placementType);
                    putJson(videoObject, "ext", videoExtObject);
                }
                putJson(impObject, "video", videoObject);

                // Also sent for all ad types, with the same width, height and pos as the video
                // object.
                final JSONObject bannerObject = new JSONObject();
                {
                    putJson(bannerObject, "w", getWidth());
                    putJson(bannerObject, "h", getHeight());
                    putJson(bannerObject, "pos", adType == 2 ? 1 : 7);
                    putJson(bannerObject, "topframe", 1);

                    final JSONObject bannerExtObject = new JSONObject();
                    final String placementType;
                    switch (adType) {
                        case 0:
                            placementType = "interstitial";
                            break;
                        case 1:
                            placementType = "rewarded";
                            break;
                        case 2:
                            placementType = "banner";
                            break;
                        default:
                            placementType = "unknown";
                            break;
                    }
                    putJson(bannerExtObject, "placementtype", placementType);
                    putJson(bannerObject, "ext", bannerExtObject);
                }
                putJson(impObject, "banner", bannerObject);
            }
            impArray.put(impObject);
        }

        // appExtObject is filled later, inside the user ext block, with game engine values and is
        // attached to app only if it ends up non-empty.
        final JSONObject appObject = new JSONObject();
        final JSONObject appExtObject = new JSONObject();
        {
            putJson(appObject, "id", HeliumSdk.getAppId());
            putJson(appObject, "bundle", DeviceInfo.getBundleName());
            putJson(appObject, "ver", DeviceInfo.getAppVersion());
        }

        final JSONObject deviceObject = new JSONObject();
        {
            // getUserAgent can block up to two seconds while the main thread reads a WebView user
            // agent; if this runs on the main thread the posted read cannot happen during the
            // wait.
            putJson(deviceObject, "ua", DeviceInfo.getUserAgent());

            putJson(deviceObject, "lmt", DeviceInfo.readLimitAdTracking());

            putJson(deviceObject, "devicetype", DeviceInfo.getDeviceType());
            putJson(deviceObject, "make", Build.MANUFACTURER);
            putJson(deviceObject, "model", Build.MODEL);
            putJson(deviceObject, "os", "Android");
            putJson(deviceObject, "osv", Build.VERSION.RELEASE);

            // For a given banner size these are the ad dimensions, e.g. 320 and 50 for STANDARD;
            // only without a size are they the screen's pixel dimensions.
            putJson(deviceObject, "h", getHeight());
            putJson(deviceObject, "w", getWidth());

            putJson(deviceObject, "pxratio", DeviceInfo.getPixelRatio());
            putJson(deviceObject, "language", DeviceInfo.getLanguage());
            putJson(deviceObject, "carrier", DeviceInfo.getCarrier());

            final Integer connectionType;
            Context context = HeliumSdk.getContext();
            ConnectivityManager connectivityManager;
            NetworkInfo activeNetworkInfo;
            // Each assignment runs only if the check before it passed, so a missing context,
            // service or active network, or a non-Wi-Fi connection, falls through to the cellular
            // mapping.
            if (context != null
                    && (connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)) != null
                    && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null
                    && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Wi-Fi is reported as 2; every other outcome, including no connection at all,
                // goes through the cellular mapping.
                connectionType = 2;
            } else {
                int networkType;
                // Without a context, without the permission, or without a TelephonyManager,
                // networkType stays unknown and the switch below falls to its default.
                if (context != null && ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    // Reading the network type needs READ_PHONE_STATE, which the enclosing check
                    // confirms first.
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // From Android N the data network type is read; earlier releases only offer the
                    // general network type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (telephonyManager != null) {
                            // getDataNetworkType exists only from Android N on, hence the version
                            // split.
                            networkType = telephonyManager.getDataNetworkType();
                        } else {
                            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                        }
                    } else if (telephonyManager != null) {
                        networkType = telephonyManager.getNetworkType();
                    } else {
                        networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    }
                } else {
                    networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                }
                // Maps the TelephonyManager network type to a cellular generation
                switch (networkType) {
                    // GPRS, EDGE, CDMA, 1xRTT and iDEN give 4; e.g. an EDGE connection is sent as
                    // connectiontype 4.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        connectionType = 4;
                        break;
                    // UMTS, EVDO, HSPA-family and eHRPD types give 5.
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        connectionType = 5;
                        break;
                    // LTE alone gives 6.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        connectionType = 6;
                        break;
                    // Any type not listed, including NETWORK_TYPE_UNKNOWN from a missing
                    // permission, context or manager, is sent as 3.
                    default:
                        connectionType = 3;
                        break;
                }
            }
            putJson(deviceObject, "connectiontype", connectionType);

            putJson(deviceObject, "ifa", getAdvertisingId());

            Context appContext = HeliumSdk.getContext();
            if (appContext != null) {
                // fetchAppSetId only starts an asynchronous task, so the value read next is
                // whatever an earlier fetch stored; a request built before any fetch succeeds has
                // no device ext, and each request starts another fetch.
                DeviceInfo.fetchAppSetId(appContext);
            }
            String appSetId = DeviceInfo.appSetId;
            // device.ext with ifv is added only for a non-empty app set ID; appsetidscope is added
            // inside it only when the scope is non-null.
            if (!TextUtils.isEmpty(appSetId)) {
                final JSONObject deviceExtObject = new JSONObject();
                putJson(deviceExtObject, "ifv", appSetId);
                String appSetIdScope = DeviceInfo.appSetIdScope;
                if (appSetIdScope != null) {
                    putJson(deviceExtObject, "appsetidscope", appSetIdScope);
                }
                putJson(deviceObject, "ext", deviceExtObject);
            }

            // COPPA is sent as 1 when getCoppa is true, else 0.
            int coppa = privacy.getCoppa() ? 1 : 0;

            int gdprApplies = privacy.getGdpr();
            // -1 is sent as 0; every other value passes through unchanged.
            if (gdprApplies == -1) {
                gdprApplies = 0;
            }

            final Boolean ccpaConsent = privacy.getCcpaConsent();
            // true gives "1YN-", false gives "1YY-", and null leaves us_privacy out of regs.ext.
            final String usPrivacy = ccpaConsent != null ? ccpaConsent ? "1YN-" : "1YY-" : null;

            final JSONObject extRegsObject = new JSONObject();
            {
                putJson(extRegsObject, "gdpr", gdprApplies);
                if (usPrivacy != null) {
                    putJson(extRegsObject, "us_privacy", usPrivacy);
                }
            }

            final JSONObject extObject = new JSONObject();
            {
                // The GDPR consent string, "1" or "0", is sent only when gdprApplies is exactly 1.
                if (gdprApplies == 1) {
                    final String consent = privacy.getGdprConsent() ? "1" : "0";
                    putJson(extObject, "consent", consent);
                }
                putJson(extObject, "impdepth", impDepth);
                // Both terms are in seconds; e.g. now 1,000,100 s and a start of 1,000,000 s give
                // 100. If sessionStartTime was never set it is 0 and the value is seconds since
                // the epoch, cast to int.
                putJson(extObject, "sessionduration", (int) (System.currentTimeMillis() / 1000L - DeviceInfo.sessionStartTime));

                String userID = HeliumSdk.getUserIdentifier();
                if(!TextUtils.isEmpty(userID)){
                    putJson(extObject, "publisher_user_id", userID);
                }

                // keywords.get() must not return null; an empty map leaves out the keywords key,
                // and the local JSONObject named keywords hides the field inside this block.
                Map<String, String> keywordsMap = keywords.get();
                if(!keywordsMap.isEmpty()) {
                    final JSONObject keywords = new JSONObject();
                    for (String key : keywordsMap.keySet()) {
                        putJson(keywords, key, keywordsMap.get(key));
                    }
                    putJson(extObject, "keywords", keywords);
                }

                // Game engine name and version are written to app.ext, not user.ext, though they
                // sit in this block.
                String gameEngineName = HeliumSdk.getGameEngineName();
                if (!TextUtils.isEmpty(gameEngineName)) {
                    putJson(appExtObject, "game_engine_name", gameEngineName);
                }

                String gameEngineVer = HeliumSdk.getGameEngineVersion();
                if (!TextUtils.isEmpty(gameEngineVer)) {
                    putJson(appExtObject, "game_engine_version", gameEngineVer);
                }
            }

            final JSONObject userObject = new JSONObject();
            {
                putJson(userObject, "ext", extObject);
            }

            putJson(body, "user", userObject);

            final JSONObject regsObject = new JSONObject();
            {
                putJson(regsObject, "coppa", coppa);
                putJson(regsObject, "ext", extRegsObject);
            }

            // The test flag comes from HeliumSdk at build time.
            putJson(body, "test", HeliumSdk.getTestMode());

            putJson(body, "imp", impArray);

            // app.ext is attached only when at least one game engine value was set.
            if (appExtObject.length() != 0) {
                putJson(appObject, "ext", appExtObject);
            }
            putJson(body, "app", appObject);
            putJson(body, "device", deviceObject);
            putJson(body, "regs", regsObject);

            // load_id is left out entirely when null.
            if (loadId != null) {
                putJson(body, "load_id", loadId);
            }
            final JSONObject biddersObject = new JSONObject();
            {
                final JSONObject activeBiddersObject = new JSONObject();
                final JSONObject inactiveBiddersObject = new JSONObject();
                // Each proxy lands in bidders when isReady() is true, else in inactive_bidders
                // with a status field.
                for (BasePartnerProxy proxy : proxies) {
                    final PartnerInfo partner = proxy.partner;
                    JSONObject partnerJson = new JSONObject();
                    {
                        // Partner params are written first, then extras, then version.
                        for (String key : partner.params.keySet()) {
                            putJson(partnerJson, key, partner.params.get(key));
                        }
                        for (String key : partner.extras.keySet()) {
                            putJson(partnerJson, key, partner.extras.get(key));
                        }
                        putJson(partnerJson, "version", partner.version);
                    }
                    if (proxy.isReady()) {
                        putJson(activeBiddersObject, partner.name, partnerJson);
                    }
                    else {
                        putJson(inactiveBiddersObject, partner.name, partnerJson);
                        // The status comes from initializationStatus(); when the status field
                        // equals INITIALIZATION_FAILED and a message exists, that message replaces
                        // it.
                        putJson(partnerJson, "status", proxy.initializationStatus());
                        // initialization failed: report its message instead
                        if (proxy.initializationStatus == BasePartnerProxy.INITIALIZATION_FAILED) {
                            String initializationError = proxy.initializationMessage;
                            if (initializationError != null) {
                                putJson(partnerJson, "status", initializationError);
                            }
                        }
                    }
                }
                putJson(biddersObject, "bidders", activeBiddersObject);
                putJson(biddersObject, "inactive_bidders", inactiveBiddersObject);
            }
            // Both bidder maps travel under the top-level ext key.
            putJson(body, "ext", biddersObject);
        }
    }

    /**
     * STANDARD gives 50, MEDIUM 250, LEADERBOARD 90; a null size or any other constant falls to
     * the screen's height in pixels, and 0 when no context or resources are available.
     */
    public final Object getHeight() {
        if (size != null)
        switch (size) {
            case STANDARD:
                return 50;
            case MEDIUM:
                return 250;
            case LEADERBOARD:
                return 90;
        }
        Context context = HeliumSdk.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getDisplayMetrics().heightPixels;
            }
        }

        return 0;
    }

    /**
     * STANDARD gives 320, MEDIUM 300, LEADERBOARD 728; a null size or any other constant falls to
     * the screen's width in pixels, and 0 when no context or resources are available.
     */
    public final Object getWidth() {
        if (size != null)
        switch (size) {
            case STANDARD:
                return 320;
            case MEDIUM:
                return 300;
            case LEADERBOARD:
                return 728;
        }
        Context context = HeliumSdk.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getDisplayMetrics().widthPixels;
            }
        }

        return 0;
    }
}
