/*
 * Hosts the Unity player as the game's activity and connects it to Google Play billing, purchase
 * verification, SDKAgent ads, UMeng and Adjust analytics. onCreate builds the player view first
 * and then initialises CallMethod, SDKAgent, the billing helper with this activity as every
 * billing listener, the verification helper, UMeng and Adjust, so the other methods rely on
 * onCreate having run. Lifecycle, key, touch and memory events are forwarded to mUnityPlayer. A
 * completed purchase sends BuySuccess to Unity for each product, and a verified purchase is
 * reported with its price to Adjust and UMeng and then passed to Unity through CallMethod code
 * 601. The remaining public methods look up names in the static maps or page keys and forward them
 * to SDKAgent, Adjust or UMGameAgent.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.android.CallMethod;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.ExitListener;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GoogleDetails;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The billing and verification helpers report their results through the listener methods below,
 * because onCreate registers this activity with them.
 */
public class UnityPlayerActivity extends Activity
        implements GoogleBillingUtil.OnStartSetupFinishedListener, GoogleBillingUtil.OnConsumeFinishedListener,
        GoogleBillingUtil.OnPurchaseFinishedListener, GoogleBillingUtil.OnQueryFinishedListener,
        VerifyPurchaseUtil.OnVerifyPurchaseListener {
    //    订阅{
    boolean mIsPremium = false;
    boolean mAutoRenewEnabled = false;
    String mInfiniteGasSku = "";
    String mFirstChoiceSku = "";
    String mSecondChoiceSku = "";
    boolean mSubscribedToInfiniteGas = false;
    int mTank;
    static final int TANK_MAX = 4;
    static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
    static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";
//    }订阅结束

    static final String SKU_COIN1 = "g7_cpba1711005.coins.0099";
    static final String SKU_COIN2 = "g7_cpba1711005.coins.0499";
    static final String SKU_COIN3 = "g7_cpba1711005.coins.0999";
    static final String SKU_COIN4 = "g7_cpba1711005.coins.1999";
    static final String SKU_COIN5 = "g7_cpba1711005.coins.4999";
    static final String SKU_COIN6 = "g7_cpba1711005.coins.9999";
    static final String SKU_PACK1 = "g7_cpba1711005.starterpack.0099";
    static final String SKU_PACK2 = "g7_cpba1711005.salespack1.0499";
    static final String SKU_PACK3 = "g7_cpba1711005.salespack2.1999";
    static final String SKU_PACK4 = "g7_cpba1711005.salespack3.4999";
    static String SKU_consume = "";
    static String SKU_noconsume = "";
    static final String TAG = "CPGAMECandyGardenLegend";

    /**
     * Passed to the billing helper in onCreate through setInAppSKUS.
     */
    private String[] inAppSKUS = {"g7_cpar011812003.coins1000.0099", "g7_cpar011812003.coins5500.0499",
            "g7_cpar011812003.coins12000.0999", "g7_cpar011812003.coins25000.1999",
            "g7_cpar011812003.coins70000.4999", "g7_cpar011812003.coins150000.9999",
            "g7_cpar011812003.adsremove.0099", "g7_cpar011812003.coinspack1.0199",
            "g7_cpar011812003.coinspack2.0399", "g7_cpar011812003.coinspack3.0799",
            "g7_cpar011812003.coinspack4.2499", "g7_cpar011812003.coinspack5.3999",
            "g7_cpar011812003.coinspack6.8999"};
    private String[] subsSKUS = {};
    // Request code for purchases
    static final int RC_REQUEST = 10001;
    /**
     * Both helpers stay null until onCreate builds them, and Pay uses googleBillingUtil without a
     * null check.
     */
    GoogleBillingUtil googleBillingUtil = null;
    VerifyPurchaseUtil verifyPurchaseUtil = null;
    Activity m_Activity;
    /**
     * Coin amount per product ID; onVerifyFinish passes the looked-up value as the second argument
     * of UMGameAgent.pay.
     */
    public static final Map<String, Double> mapSkuCoinCount = new HashMap<String, Double>() {
        {
            put("g7_cpba1711005.coins.0099", 1000.0);
            put("g7_cpba1711005.coins.0499", 5500.0);
            put("g7_cpba1711005.coins.0999", 12000.0);
            put("g7_cpba1711005.coins.1999", 25000.0);
            put("g7_cpba1711005.coins.4999", 70000.0);
            put("g7_cpba1711005.coins.4999", 70000.0);
            put("g7_cpba1711005.coins.9999", 150000.0);
            put("g7_cpba1711005.starterpack.0099", 5000.0);
            put("g7_cpba1711005.salespack1.0499", 10000.0);
            put("g7_cpba1711005.salespack2.1999", 50000.0);
            put("g7_cpba1711005.salespack3.4999", 160000.0);
        }
    };
    /**
     * Product ID to item name; onVerifyFinish passes this name to UMGameAgent.buy.
     */
    public static final Map<String, String> mapUMentIDAndSkuId = new HashMap<String, String>() {
        {
            put("g7_cpba1711005.coins.0099", "store_coins_0099");
            put("g7_cpba1711005.coins.0499", "store_coins_0499");
            put("g7_cpba1711005.coins.0999", "store_coins_0999");
            put("g7_cpba1711005.coins.1999", "store_coins_1999");
            put("g7_cpba1711005.coins.4999", "store_coins_4999");
            put("g7_cpba1711005.coins.9999", "store_coins_9999");
            put("g7_cpba1711005.starterpack.0099", "discount_pack_0099");
            put("g7_cpba1711005.salespack1.0499", "discount_pack_0499");
            put("g7_cpba1711005.salespack2.1999", "discount_pack_1999");
            put("g7_cpba1711005.salespack3.4999", "discount_pack_4999");
        }
    };

    /**
     * Keys are "buy_" or "use_" plus a prop name, built by BuyProp and Use; values are Adjust
     * event tokens. There is a "buy_prop_five_move" key but no "use_prop_five_move" key.
     */
    public static final Map<String, String> mapAdjustEvent = new HashMap<String, String>() {
        {
            put("buy_prop_hammer", "h0qkik");
            put("buy_prop_bomb", "apxx81");
            put("buy_prop_same", "5qebye");
            put("buy_prop_pre_colrow", "fwk9gm");
            put("buy_prop_pre_bomb", "8ym2ai");
            put("buy_prop_pre_same", "1pje2w");
            put("buy_prop_five_move","q0o7lg");

            put("use_prop_hammer", "15xujc");
            put("use_prop_bomb", "qv7h06");
            put("use_prop_same", "ke3gfr");
            put("use_prop_pre_colrow", "aoc47p");
            put("use_prop_pre_bomb", "68swid");
            put("use_prop_pre_same", "3qkgct");
        }
    };

    /**
     * Keyed by the raw prop name that BuyProp and Use receive; the values are the item names sent
     * to UMGameAgent.
     */
    public static final Map<String, String> mapUMengEvent = new HashMap<String, String>() {
        {
            put("prop_hammer", "hammer");
            put("prop_bomb", "bomb");
            put("prop_same", "same");
            put("prop_pre_colrow", "beforelineline");
            put("prop_pre_bomb", "beforebomb");
            put("prop_pre_same", "beforesame");
            put("prop_five_move", "prop_five_move");
            put("video_main","video_main");
            put("video_store","video_store");
            put("video_buy_pre_item","video_buy_pre_item");
            put("video_buy_prop","video_buy_prop");
            put("video_outmove","video_outmove");
            put("video_win","video_win");
            put("video_lose","video_lose");
        }
    };

    /**
     * Set in onCreate; every lifecycle and input forwarder below dereferences it without a check.
     */
    protected UnityPlayer mUnityPlayer;
    // Google  Subscribe ==============================================================
    static final String SKU_PREMIUM = "premium";
    static final String SKU_GAS = "gas";
    static final String EVENT_LEVEL_START = "level_start";
    static final String EVENT_LEVEL_FINISH = "level_finish";
    static final String EVENT_LEVEL_FAILED = "level_failed";
    /**
     * Adjust event token used for the revenue event in onVerifyFinish.
     */
    static final String EVENT_PURCHASE = "xwlfy0";
    // The app's Adjust token
    static final String ADJUST_APP_TOKEN = "apptoken0000";


    @Override
    protected void onCreate(Bundle bundle) {
        // Android needs window features requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

          super.onCreate(bundle);

        // The player is created, stored in mUnityPlayer and made the content view in one
        // expression, before anything else reads the field.
        setContentView(mUnityPlayer = new YUnityPlayer(this));


        // Focus lets key events reach the player view.
        mUnityPlayer.requestFocus();

        m_Activity = this;


        CallMethod.init(this);

        SDKAgent.onCreate(this);
        CallMethod.OnLoadAds();

        // Debug output and asynchronous auto-consume are turned on, and this activity is
        // registered for setup, query, purchase and consume callbacks.
        googleBillingUtil = GoogleBillingUtil.getInstance().setDebugAble(true)
                .setInAppSKUS(inAppSKUS).setAutoConsumeAsync(true).setOnStartSetupFinishedListener(this).
                setOnQueryFinishedListener(this)
                .setOnPurchaseFinishedListener(this)
                .setOnConsumeFinishedListener(this).build(this);
        Log("GoogleBillingUtil.getInstance().build(this)");


        // Verification results arrive in onVerifyFinish or onVerifyError.
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setOnVerifyPurchaseListener(this).build(this);
        Log("VerifyPurchaseUtil.getInstance().build(UnityPlayerActivity.this)");

        UMGameAgent.init(this);
        // Adjust starts with the app token and the sandbox environment constant.
        Adjust.onCreate(new AdjustConfig(this, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX));

    }


    /**
     * 购买商品
     *
     * @param buykey
     */
    protected void Pay(String buykey) {
        Log("内购测试：正在内购，商品ID:" + buykey);
        Log("googleBillingUtil.purchaseInApp(UnityPlayerActivity.this,buykey) buykey=" + buykey);
        // This only starts the purchase flow; the outcome arrives later through
        // onPurchaseCompleted or one of the failure callbacks.
        googleBillingUtil.purchaseInApp(this, buykey);

    }


    /**
     * A call such as Log("...") with one String argument resolves to this method, while Log.d and
     * Log.w name the android.util.Log class, so the two do not clash.
     */
    void Log(String Msg) {
        Log.d(TAG, Msg);
    }

    void alert(String message) {
    }

    void complain(String message) {
    }

    /**
     * Sends str to the method "Messgae" on the Unity object "MainCamera".
     */
    void SendToUnityMessage(String str) {

        UnityPlayer.UnitySendMessage("MainCamera", "Messgae", str);
    }

    /**
     * Called once per product ID by onPurchaseCompleted.
     */
    void sendUnityBuySuccessed(String sku) {
                UnityPlayer.UnitySendMessage("AndroidSDKManager", "BuySuccess", sku);
    }

    @Override
    public void onSetupSuccess() {
    }

    @Override
    public void onSetupFail(int responseCode) {
    }

    @Override
    public void onSetupError() {
    }

    /**
     * For a verified purchase, this reports revenue to Adjust, records payment and item purchase
     * in UMeng, and then hands the product ID to Unity.
     */
    @Override
    public void onVerifyFinish(GooglePurchase googlePurchase) {
        Log("onVerifyFinish(GooglePurchase googlePurchase) googlePurchase.getProductId():" + googlePurchase.getProductId());
        String skuid = googlePurchase.getProductId();
        AdjustEvent adjustEvent = new AdjustEvent(EVENT_PURCHASE);
        // The revenue amount comes from getPriceBySku in USD; for example,
        // "g7_cpba1711005.coins.0499" gives 4.99.
        adjustEvent.setRevenue(getPriceBySku(googlePurchase.getProductId()),"USD");

        Adjust.trackEvent(adjustEvent);
        // The arguments are the price, the coin count from mapSkuCoinCount and 1, in that order.
        UMGameAgent.pay(getPriceBySku(googlePurchase.getProductId()),mapSkuCoinCount.get(googlePurchase.getProductId()),1);
        UMGameAgent.buy(mapUMentIDAndSkuId.get(googlePurchase.getProductId()), 1,100);

        // Unity receives the product ID under code 601 through CallMethod.
        CallMethod.CallUnity(601,skuid);
    }

    /**
     * Maps the product ID to its USD price. Every case and the default assign price, so the
     * returned value always comes from the switch, and any unlisted ID returns 0f. For example,
     * "g7_cpba1711005.salespack2.1999" matches SKU_PACK3 and returns 19.99f. A null sku throws
     * NullPointerException at the switch.
     */
    public float getPriceBySku(String sku){
        float price = 49.99f;

        switch (sku){
            case SKU_COIN1:
                price = 0.99f;
                break;
            case SKU_PACK1:
                price = 0.99f;
                break;
            case SKU_COIN2:
                price = 4.99f;
                break;
            case SKU_PACK2:
                price = 4.99f;
                break;
            case SKU_COIN3:
                price = 9.99f;
                break;
            case SKU_COIN4:
                price = 19.99f;
                break;
            case SKU_PACK3:
                price = 19.99f;
                break;
            case SKU_COIN5:
                price = 49.99f;
                break;
            case SKU_COIN6:
                price = 99.99f;
                break;
            case SKU_PACK4:
                price = 49.99f;
                break;
            default:
                price = 0f;
                break;
        }
        return  price;
    }

    @Override
    public void onVerifyError(int responseCode, GooglePurchase googlePurchase) {
    }

    /**
     * A purchase can cover several products; each ID goes to Unity separately, and an empty list
     * sends nothing.
     */
    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        Log("onPurchaseSuccess(int responseCode, List<com.android.billingclient.api.Purchase> list)");
        List<String> skulist = purchase.getProducts();
        for (int i = 0; i < skulist.size(); i++) {
            String sku = skulist.get(i);
            sendUnityBuySuccessed(sku);
        }

    }

    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) {

    }

    @Override
    public void onPurchaseFailed(int responseCode) {
    }

    @Override
    public void onPurchaseCanceled() {
    }

    @Override
    public void onPurchaseError(String message) {

    }

    @Override
    public void onRepeatConsume(String s) {
    }

    @Override
    public void onQuerySuccess(String s, List<GoogleDetails> list) {
    }

    @Override
    public void onQueryFail(int responseCode, String message, List<GoogleDetails> list) {
    }

    @Override
    public void onQueryError() {

    }

    @Override
    public void onConsumeSuccess(String type) {
    }

    @Override
    public void onConsumeFail(int responseCode, String message) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Replaces the stored intent, so later getIntent calls return this newest intent instead of
     * the one that launched the activity.
     */
    protected void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    /**
     * The SDK is released first, then the Unity player quits, and only then does the activity's
     * own teardown run.
     */
    protected void onDestroy() {
        SDKAgent.onDestroy(this);

        mUnityPlayer.quit();
        super.onDestroy();
    }

    /**
     * The activity pauses first, then the player, then the SDK; onResume follows the same order.
     */
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        SDKAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        SDKAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    /**
     * super is not called, so Back never closes the activity directly. SDKAgent shows its exit
     * prompt; onExit hands the application context to SDKAgent.exit, and onNo leaves the game
     * running.
     */
    public void onBackPressed() {
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(getApplicationContext());
            }

            @Override
            public void onNo() {

            }
        });
    }


    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical level triggers the player's low-memory handling; other levels go to
        // the base class alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, which carry repeated keys or a character string, go straight to
        // the player. Other keys take normal dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The player's injectEvent result is returned as the handled flag for key, touch and generic
     * motion events alike.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * For example, "prop_bomb" tracks the Adjust token for "buy_prop_bomb" and sends UMeng
     * buy("bomb", 1, 500). A name found in neither map is not tracked anywhere, and a "video_*"
     * name reaches only UMeng.
     */
    public void BuyProp(String str) {
        if (mapAdjustEvent.containsKey("buy_" + str)) {
            AdjustEvent adjustEvent = new AdjustEvent(mapAdjustEvent.get("buy_" + str));
            Adjust.trackEvent(adjustEvent);
        }
        if (mapUMengEvent.containsKey(str)) {
            UMGameAgent.buy(mapUMengEvent.get(str), 1, 500);
        }
    }

    /**
     * Mirrors BuyProp with the "use_" prefix and UMGameAgent.use; "prop_five_move" reaches only
     * UMeng because there is no "use_prop_five_move" key.
     */
    public void Use(String str) {
        if (mapAdjustEvent.containsKey("use_" + str)) {
            AdjustEvent adjustEvent = new AdjustEvent(mapAdjustEvent.get("use_" + str));
            Adjust.trackEvent(adjustEvent);
        }
        if (mapUMengEvent.containsKey(str)) {
            UMGameAgent.use(mapUMengEvent.get(str), 1, 500);
        }
    }


    public void SetHomeInterstitialFalse() {
        SDKAgent.setHomeShowInterstitial(false);
    }

    /**
     * Uses the "main" page and shows an ad only if SDKAgent reports one ready; otherwise it only
     * logs.
     */
    public void ShowInterstitial() {
        if (HasInterstitial("main")) {
            Log("ShowInterstitial()");
            SDKAgent.showInterstitial("main");
        } else {
            Log("Show Interstitial Error!");
        }
    }

    public void ShowInterstitial(String page) {
        if (HasInterstitial(page)) {
            Log("调用插屏广告->ShowInterstitial(String page): page=" + page);
            SDKAgent.showInterstitial(page);
        } else {
            Log("Show Interstitial Error!");
        }
    }

    /**
     * isGap and startpos only appear in the log; the ad is chosen by page alone.
     */
    public void ShowInterstitial(boolean isGap, int startpos, String page) {
        if (HasInterstitial(page)) {
            Log("ShowInterstitial(boolean isGap,int startpos,String page):" + isGap + "," + startpos + "," + page);
            SDKAgent.showInterstitial(page);
        } else {
            Log("Show Interstitial Error!");
        }

    }

    /**
     * limitCount goes to SDKAgent, and when no ad is ready this overload returns without logging.
     */
    public void ShowInterstitial(boolean isGap, int startpos, String page, int limitCount) {
        if (HasInterstitial(page)) {
            SDKAgent.showInterstitial(page, limitCount);
        }
    }

    public boolean HasInterstitial(String page) {
        Log(" HasInterstitial(String page)" + page);
        return SDKAgent.hasInterstitial(page);
    }

    public void HideInterstital() {
        Log("检测是否有插屏广告->HideInterstital()");
        SDKAgent.hideInterstitial(this);
    }

    /**
     * Centres the ad horizontally at 87.5% of the width. For example, 1080x1920 gives sw 945, sx
     * (1080-945)/2 = 67, sh 792 and sy 672. SDKAgent.showNative takes width and height before x
     * and y.
     */
    public void ShowNative(int width, int height) {
        float p = 112f / 128f;
        int sw = (int) (width * p);
        int sx = (width - sw) / 2;
        int sh = (int) (height * 0.4125f);
        int sy = (int) (height * 0.35f);
        SDKAgent.showNative(this, sw, sh, sx, sy, "main");

    }

    public void ShowNative(int x, int y, int width, int height) {
        // Reorders the arguments into SDKAgent's width, height, x, y order.
        SDKAgent.showNative(this, width, height, x, y, "main");
    }

    public void HideNative() {
        SDKAgent.hideNative(this);
    }

    public void ShowBanner() {
        SDKAgent.showBanner(this);
    }

    public void HideBanner() {
        SDKAgent.hideBanner(this);

    }

    public boolean HasVideo() {
        boolean has = SDKAgent.hasVideo("main");
        Log.w("是否有广告：", "" + has);
        return has;
    }

    public boolean HasVideo(String page) {
        boolean has = SDKAgent.hasVideo(page);
        Log.w("是否有广告：", "Page=" + page + "|" + has);
        return has;
    }

    /**
     * Shows the "main" video without checking HasVideo itself.
     */
    public void ShowVideo() {
        Log.w("展示视频广告：", "1");
        SDKAgent.showVideo("main");

    }


    /**
     * Sets the SDK level and then starts a UMeng level named "level_" plus the number; for
     * example, 5 becomes "level_5".
     */
    public void AnalyticsLevelStart(int level) {
        SDKAgent.setLevel(level);

        UMGameAgent.startLevel("level_" + level);
        ConcurrentHashMap<String, Object> myEventParams = new ConcurrentHashMap<String, Object>();
        myEventParams.put(EVENT_LEVEL_START, "level_" + level);
    }

    /**
     * Uses the same "level_" plus number naming as AnalyticsLevelStart.
     */
    public void AnalyticsLevelFinish(int level) {
        UMGameAgent.finishLevel("level_" + level);
        ConcurrentHashMap<String, Object> myEventParams = new ConcurrentHashMap<String, Object>();
        myEventParams.put(EVENT_LEVEL_FINISH, "level_" + level);
    }

    public void AnalyticsLevelFailed(int level) {

        UMGameAgent.failLevel("level_" + level);
        ConcurrentHashMap<String, Object> myEventParams = new ConcurrentHashMap<String, Object>();
        myEventParams.put(EVENT_LEVEL_FAILED, "level_" + level);
    }

    }
