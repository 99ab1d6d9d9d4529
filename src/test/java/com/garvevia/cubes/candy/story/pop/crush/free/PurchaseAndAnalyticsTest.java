/*
 * Checks what a purchase and item or level events send to Unity, Adjust and UMeng, with the
 * activity launched and both analytics SDKs mocked statically by LaunchedActivity. Tracked calls
 * are verified by their arguments, and AdjustEvent contents are read through its fields.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.umeng.analytics.game.UMGameAgent;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class PurchaseAndAnalyticsTest extends LaunchedActivity {
    static final String SKU = "g7_cpba1711005.coins.0499";

    @Test
    public void unpaidStoreSendsNothing() {
        // With the store unpaid, its default, Pay reports nothing to Unity and tracks nothing.
        ShadowLog.clear();
        activity.Pay(SKU);
        assertEquals(List.of(), logs("UnityPlayer"));
        adjust.verify(() -> Adjust.trackEvent(any()), never());
        umeng.verify(() -> UMGameAgent.pay(anyDouble(), anyDouble(), anyInt()), never());
    }

    @Test
    public void paidPurchaseIsDeliveredAndTracked() {
        ShadowLog.clear();
        // The paid flag is static, so it is set back to false in finally and later tests keep the
        // unpaid store.
        GoogleBillingUtil.setPaid(true);
        try {
            activity.Pay(SKU);
        } finally {
            GoogleBillingUtil.setPaid(false);
        }
        // A paid purchase reaches Unity twice: BuySuccess with the SKU, then CallUnity with code
        // 601 and the SKU joined by a bar.
        assertEquals(List.of("UnitySendMessage AndroidSDKManager.BuySuccess(" + SKU + ")",
                "UnitySendMessage AndroidSDKManager.CallUnity(601|" + SKU + ")"), logs("UnityPlayer"));
        adjust.verify(() -> Adjust.trackEvent(argThat(event -> "xwlfy0".equals(field(event, "eventToken"))
                && Math.abs((Double) field(event, "revenue") - 4.99) < 1e-6 && "USD".equals(field(event, "currency")))));
        umeng.verify(() -> UMGameAgent.pay(4.99f, 5500.0, 1));
        umeng.verify(() -> UMGameAgent.buy("store_coins_0499", 1, 100));
    }

    @Test
    public void priceBySku() {
        assertEquals(19.99f, activity.getPriceBySku("g7_cpba1711005.coins.1999"), 0f);
        assertEquals(4.99f, activity.getPriceBySku("g7_cpba1711005.salespack1.0499"), 0f);
        // An SKU not in the price table costs 0.
        assertEquals(0f, activity.getPriceBySku("g7_cpba1711005.unknown"), 0f);
    }

    @Test
    public void itemsAreTrackedByTheirMaps() {
        activity.BuyProp("prop_hammer");
        activity.Use("prop_bomb");
        adjust.verify(() -> Adjust.trackEvent(argThat(event -> "h0qkik".equals(field(event, "eventToken")))));
        adjust.verify(() -> Adjust.trackEvent(argThat(event -> "qv7h06".equals(field(event, "eventToken")))));
        umeng.verify(() -> UMGameAgent.buy("hammer", 1, 500));
        umeng.verify(() -> UMGameAgent.use("bomb", 1, 500));

        // Unknown items track nothing: the Adjust total stays at two events, and buy and use each
        // still match the default single call.
        activity.BuyProp("prop_unknown");
        activity.Use("prop_unknown");
        adjust.verify(() -> Adjust.trackEvent(any()), times(2));
        umeng.verify(() -> UMGameAgent.buy(anyString(), anyInt(), anyDouble()));
        umeng.verify(() -> UMGameAgent.use(anyString(), anyInt(), anyDouble()));
    }

    @Test
    public void levelsReachUMeng() {
        // Level numbers reach UMeng with a level_ prefix.
        activity.AnalyticsLevelStart(3);
        activity.AnalyticsLevelFinish(3);
        activity.AnalyticsLevelFailed(4);
        umeng.verify(() -> UMGameAgent.startLevel("level_3"));
        umeng.verify(() -> UMGameAgent.finishLevel("level_3"));
        umeng.verify(() -> UMGameAgent.failLevel("level_4"));
    }

    /**
     * The event's token, revenue and currency are read straight from its fields by reflection.
     */
    private static Object field(AdjustEvent event, String name) {
        return ReflectionHelpers.getField(event, name);
    }
}
