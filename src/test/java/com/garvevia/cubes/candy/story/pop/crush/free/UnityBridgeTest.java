/*
 * Checks the bridge between the activity and the Unity player through the log lines that
 * UnityPlayer and the SDKs write: the player view and SDK start-up on launch, forwarding of
 * lifecycle, memory and input events, the dialog popup's reply, the call-state listener by Android
 * version, and messages to a game object.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

public class UnityBridgeTest extends LaunchedActivity {
    @Test
    public void launchShowsThePlayerAndStartsTheSdks() {
        // The player view is the first child of the content view and is the YUnityPlayer subclass;
        // UnityPlayer.currentActivity points at this activity.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer instanceof YUnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(logs("SDKAgent").contains("ad SDK started"));
        assertTrue(activity.HasVideo());
        // Billing set-up logs these two steps in this order.
        assertEquals(List.of("billing set up", "purchase verification set up"), logs("GoogleBillingUtil"));
        umeng.verify(() -> UMGameAgent.init(activity));
        // Adjust must be started with a config that reports itself valid.
        adjust.verify(() -> Adjust.onCreate(argThat(AdjustConfig::isValid)));
    }

    @Test
    public void lifecycleAndInputReachThePlayer() {
        ShadowLog.clear();
        controller.pause().stop().start().resume();
        activity.onLowMemory();
        // Of these two trim levels only the critical one is passed on as lowMemory, so with
        // onLowMemory there are two lowMemory entries.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 2, 0)));
        // Key down, key up, touch, generic motion and this multi-character key event each reach
        // the player as one injectEvent, five in all.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        controller.destroy();

        // Only each message's first word, the player method name, is compared.
        List<String> calls = logs("UnityPlayer").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList());
        assertEquals(List.of("pause", "stop", "start", "resume", "lowMemory", "lowMemory", "configurationChanged",
                "windowFocusChanged", "injectEvent", "injectEvent", "injectEvent", "injectEvent", "injectEvent",
                "quit"), calls);
        // Of the lifecycle calls here SDKAgent logs just pause, resume and destroy, and the resume
        // after the pause also shows the home interstitial.
        assertEquals(List.of("onPause", "onResume", "show interstitial home", "onDestroy"), logs("SDKAgent"));
    }

    @Test
    public void dialogPopupAnswersUnity() {
        ShadowLog.clear();
        PopupManager.ShowDialogPopup("Rate us", "Do you like the game?", "Sure", "Later");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you like the game?", shadowOf(dialog).getMessage().toString());
        // The cancel text goes on the negative button, and the dialog cannot be dismissed without
        // a choice.
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button answers 0 and, below, the negative one answers 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("UnitySendMessage AndroidSDKManager.OnDialogPopUpCallBack(0)"), logs("UnityPlayer"));

        ShadowLog.clear();
        PopupManager.ShowDialogPopup("Rate us", "Do you like the game?", "Sure", "Later");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("UnitySendMessage AndroidSDKManager.OnDialogPopUpCallBack(1)"), logs("UnityPlayer"));
    }

    @Test
    public void phoneCallListenerOnlyBelowAndroid12() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // Players built at the runner's default SDK level register no call listener, so the idle
        // change logs nothing; one built while SDK_INT reads R does, and the ringing change then
        // logs call state 1.
        new YUnityPlayer(activity);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
            assertFalse(logs("UnityPlayer").contains("call state 0"));
            new YUnityPlayer(activity);
        } finally {
            // SDK_INT is a static that later tests read, so it is restored even if the block
            // fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(logs("UnityPlayer").contains("call state 1"));
    }

    @Test
    public void sendToUnityMessageReachesMainCamera() {
        ShadowLog.clear();
        activity.SendToUnityMessage("hello");
        // The message goes to MainCamera's Messgae method with the text unchanged.
        assertEquals(List.of("UnitySendMessage MainCamera.Messgae(hello)"), logs("UnityPlayer"));
    }
}
