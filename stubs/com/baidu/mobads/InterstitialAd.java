/* Stand-in for the Baidu ad SDK com.baidu.mobads: an interstitial, shown over the whole activity. May be built
   and driven from any thread; its callbacks come on the main looper. */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adId;
    private InterstitialAdListener listener;
    private volatile boolean ready;

    public InterstitialAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (AdSettings.isUnfilled(adId)) {
                listener.onAdFailed("no ad fills " + adId);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        main.post(() -> {
            AdView view = new AdView(activity, adId);
            view.setOnClickListener(v -> listener.onAdClick(this));
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
        });
    }
}
