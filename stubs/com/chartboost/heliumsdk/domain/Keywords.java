/* Stand-in for the Helium SDK's targeting keywords (the ad SDK is not rebuilt here). */
package com.chartboost.heliumsdk.domain;

import java.util.HashMap;
import java.util.Map;

public class Keywords {
    private final Map<String, String> keywords = new HashMap<>();

    public void set(String key, String value) {
        keywords.put(key, value);
    }

    public Map<String, String> get() {
        return keywords;
    }
}
