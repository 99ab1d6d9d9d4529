/* Stand-in for the ad SDK's exit prompt callback (the ad SDK is not rebuilt here). */
package com.yifants.sdk;

public interface ExitListener {
    void onExit();

    void onNo();
}
