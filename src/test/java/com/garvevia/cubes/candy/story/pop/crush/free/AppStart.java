/*
 * Launches the activity through create, start, resume and visible with network permissions granted
 * and prints everything logged; with no assertions it fails only if start-up throws.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start: Robolectric hosts it as Android would, and prints its log. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Set before the launch so that start-up's own log lines are printed.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume().visible();
    }
}
