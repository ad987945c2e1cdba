/* Stand-in for the Baidu ad SDK com.baidu.mobads: a splash. On the main looper it puts its view in parent and
   presents it, then dismisses it a few seconds later. */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private static final long SHOW_MS = 3000;

    public SplashAd(Context context, ViewGroup parent, SplashLpCloseListener listener, String adId, boolean canClick) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (AdSettings.isUnfilled(adId)) {
                listener.onAdFailed("no ad fills " + adId);
                return;
            }
            AdView view = new AdView(context, adId);
            if (canClick) view.setOnClickListener(v -> listener.onAdClick());
            parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            main.postDelayed(listener::onAdDismissed, SHOW_MS);
        });
    }
}
