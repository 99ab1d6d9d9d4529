/*
 * Base for a request to an ad server: the listener, URL and method are fixed at construction, and
 * a subclass adds fields to the body in place in buildBody, which callers read once it returns.
 * putJson lets body builders skip a value that JSONObject rejects instead of failing, and
 * getAdvertisingId fills a static cache in DeviceInfo that every request shares.
 */
package com.chartboost.heliumsdk.impl;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.utils.LogController;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A request to a Helium server: a subclass fills the JSON body in buildBody.
 */
public abstract class HttpRequest {
    public final RequestListener listener;
    public final String url;
    public final String method;
    public final JSONObject body = new JSONObject();

    public HttpRequest(RequestListener listener, String url, String method) {
        this.listener = listener;
        this.url = url;
        this.method = method;
    }

    public abstract void buildBody();

    void putJson(JSONObject json, String key, Object value) {
        try {
            // org.json rejects, for example, a NaN or infinite number here; the key is then logged
            // and left out, and building goes on.
            json.put(key, value);
        } catch (JSONException e) {
            LogController.e("Could not put " + key + " into the request: " + e.getMessage());
        }
    }

    /**
     * Blocking Play services call on first use, cached in DeviceInfo.advertisingId; stays null
     * after an exception so the next call retries.
     */
    String getAdvertisingId() {
        if (DeviceInfo.advertisingId == null) {
            Context context = HeliumSdk.getContext();
            // Before HeliumSdk.start has set a context this returns the cached value, which is
            // still null.
            if (context != null) {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (adInfo != null) {
                        DeviceInfo.advertisingId = adInfo.getId();
                    }
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    LogController.e("Exception raised while retrieving the advertising id: " + e.getMessage());
                }
            }
        }
        return DeviceInfo.advertisingId;
    }
}
