package com.garvevia.cubes.candy.story.pop.crush.free;

import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Launches the activity as Android does, with INTERNET granted as an installed app holds it; the
 * analytics SDKs are mocked statically so that tests can read what reached them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedActivity {
    MockedStatic<Adjust> adjust;
    MockedStatic<UMGameAgent> umeng;
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    @Before
    public void launch() {
        // Granted before the activity is built, so start-up sees them.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The static mocks must exist before setup, so calls made during launch (UMGameAgent.init,
        // Adjust.onCreate) are recorded.
        adjust = mockStatic(Adjust.class);
        umeng = mockStatic(UMGameAgent.class);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeMocks() {
        // Must be closed after each test. Mockito refuses a second static mock of the same class
        // on a thread while the first is open.
        adjust.close();
        umeng.close();
    }

    /** The messages that the tag logged, oldest first, once the main looper has run what it was given. */
    static List<String> logs(String tag) {
        // Idled first, so messages posted to the main looper are in the list.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
