/* Stand-in for the Toutiao (Pangle) ad SDK: the manager TTAdSdk hands out. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in reads nothing from the device, so it asks for no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
