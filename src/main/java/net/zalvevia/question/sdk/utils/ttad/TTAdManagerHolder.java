/*
 * Starts the Toutiao SDK at most once, using a flag guarded by synchronized, and gives other code
 * the SDK's manager through get().
 */
package net.zalvevia.question.sdk.utils.ttad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Toutiao ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        // Repeated calls return at once. The flag is set only after TTAdSdk.init returns, so if
        // init throws, the flag stays false and a later call tries again.
        if (sInit) return;
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build());
        sInit = true;
    }
}
