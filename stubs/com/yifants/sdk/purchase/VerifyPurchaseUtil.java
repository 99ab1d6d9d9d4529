/*
 * Stand-in for the billing helper's purchase verification (billing is not rebuilt here): it reports
 * each purchase that the billing stand-in hands it as verified, one product at a time.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

public class VerifyPurchaseUtil {
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private OnVerifyPurchaseListener listener;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        Log.d(GoogleBillingUtil.TAG, "purchase verification set up");
        return this;
    }

    void verifyPurchase(Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            listener.onVerifyFinish(new GooglePurchase(productId));
        }
    }

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);

        void onVerifyError(int responseCode, GooglePurchase googlePurchase);
    }
}
