/* Stand-in for the Toutiao (Pangle) ad SDK: a loaded splash ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = new StandInAdView(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, getInteractionType());
        });
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return StandInAdView.INTERACTION_TYPE;
    }

    /** Nothing is ever downloaded, so the listener is not called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Callers set this once the view is placed: the ad counts as shown on the next turn of the main
     * looper, and its time is over a few seconds later.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        main.post(() -> {
            listener.onAdShow(view, getInteractionType());
            main.postDelayed(listener::onAdTimeOver, StandInAdView.SHOW_MS);
        });
    }
}
