/*
 * Stand-in for the ad SDK's Google Play billing helper (billing is not rebuilt here). The store
 * answers unpaid: every purchase fails with BILLING_UNAVAILABLE. Only a test's own call to setPaid
 * lets a purchase through, to the activity and then to VerifyPurchaseUtil.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class GoogleBillingUtil {
    static final String TAG = "GoogleBillingUtil";
    static final int BILLING_UNAVAILABLE = 3;

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static boolean paid;
    private OnStartSetupFinishedListener setupListener;
    private OnPurchaseFinishedListener purchaseListener;

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** For tests only: whether the store takes payments. */
    public static void setPaid(boolean paid) {
        GoogleBillingUtil.paid = paid;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSKUS) {
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        Log.d(TAG, "billing set up");
        setupListener.onSetupSuccess();
        return this;
    }

    public void purchaseInApp(Activity activity, String sku) {
        if (!paid) {
            Log.d(TAG, "purchase of " + sku + " failed: billing unavailable");
            purchaseListener.onPurchaseFailed(BILLING_UNAVAILABLE);
            return;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject().put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString(), "");
        } catch (JSONException e) {
            purchaseListener.onPurchaseError(e.getMessage());
            return;
        }
        Log.d(TAG, "purchase of " + sku + " completed");
        purchaseListener.onPurchaseCompleted(0, purchase);
        VerifyPurchaseUtil.getInstance().verifyPurchase(purchase);
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseFailed(int responseCode);

        void onPurchaseCanceled();

        void onPurchaseError(String message);
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<GoogleDetails> list);

        void onQueryFail(int responseCode, String skuType, List<GoogleDetails> list);

        void onQueryError();
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }
}
