/*
 * Extends the Unity player so that it skips registering the phone-call listener on Android 12
 * (VERSION_CODES.S) and later, and keeps the base registration on older versions.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class YUnityPlayer extends UnityPlayer {
    public YUnityPlayer(Context context) {
        super(context);
    }
    @Override
    public void addPhoneCallListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
            // Android 12 及以上不注册来电监听
        } else {
            super.addPhoneCallListener();
        }
    }
}
