/* Stand-in for the Toutiao (Pangle) ad SDK: ad loading. Loads may come from any thread; every answer comes on
   the main looper, an ad unless TTAdSdk.setUnfilled named the slot id. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private static final int NO_FILL = 404;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The stand-in answers at once, so the timeout never runs out. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        loadSplashAd(slot, listener);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        main.post(() -> {
            if (TTAdSdk.isUnfilled(slot.codeId)) listener.onError(NO_FILL, noFill(slot));
            else listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (TTAdSdk.isUnfilled(slot.codeId)) {
                listener.onError(NO_FILL, noFill(slot));
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // This stub calls it straight after the load. The SDK calls it only once the video
                // has been downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /**
     * Banner and interstitial loads share this path, and each gives a list of exactly one ad,
     * whatever the slot asks for.
     */
    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> {
            if (TTAdSdk.isUnfilled(slot.codeId)) listener.onError(NO_FILL, noFill(slot));
            else listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
        });
    }

    private static String noFill(AdSlot slot) {
        return "no ad fills slot " + slot.codeId;
    }
}
