/* Stand-in for the Toutiao (Pangle) ad SDK: a loaded express ad (banner or interstitial). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private ExpressAdInteractionListener listener;
    private StandInAdView view;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Draws the ad; it fills whatever parent it is given. */
    public void render() {
        main.post(() -> {
            view = new StandInAdView(context);
            view.setOnClickListener(v -> listener.onAdClicked(v, StandInAdView.INTERACTION_TYPE));
            listener.onRenderSuccess(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        });
    }

    /** Shows the rendered ad as an interstitial over the activity. */
    public void showInteractionExpressAd(Activity activity) {
        main.post(() -> {
            view.showOver(activity);
            listener.onAdShow(view, StandInAdView.INTERACTION_TYPE);
        });
    }
}
