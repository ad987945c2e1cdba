/* Stand-in for the Toutiao (Pangle) ad SDK com.bytedance.sdk.openadsdk: its entry point. Every load answers with
   a plain "AD" view on the main looper, except for slot ids a test has named unfilled through setUnfilled. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class TTAdSdk {
    private static TTAdManager manager;
    private static volatile Set<String> unfilled = Collections.emptySet();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init " + config.appName + " (" + config.appId + ")");
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** Test hook: loads for these slot ids get the error callback. Replaces the set; no ids clears it. */
    public static void setUnfilled(String... slotIds) {
        unfilled = new HashSet<>(Arrays.asList(slotIds));
    }

    static boolean isUnfilled(String slotId) {
        return unfilled.contains(slotId);
    }
}
