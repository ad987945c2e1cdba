/*
 * Loads a Toutiao express interstitial and shows it over the activity. It can show as soon as the
 * ad renders (show) or render it now and show it later (load, then show). The autoShow flag is set
 * by whichever of show or load ran last, and the async callbacks read it to decide whether to show
 * at once and whether a load error also counts as a failed show. mInterAd holds one rendered ad
 * until showAd takes it.
 */
package net.zalvevia.question.sdk.components.tt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import net.zalvevia.question.sdk.components.CommonViewComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

/**
 * Toutiao express interstitial; autoShow decides whether a rendered ad is shown at once or kept
 * for the next show().
 */
public class TTInsertstitialComponent extends CommonViewComponent {
    private final String slotId;
    /**
     * Must be an Activity, because showAd casts it to display the interstitial.
     */
    private final Context context;
    /**
     * Read inside the async callbacks, so a later load() turns off the showing that an earlier,
     * still pending show() asked for.
     */
    private boolean autoShow = false;
    private String TAG = "TTInsertstitialComponent";
    // Rendered and not shown yet.
    private TTNativeExpressAd mInterAd;

    public TTInsertstitialComponent(String slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .build();
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(context);
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load interstitial error : " + code + ", " + message);
                if (listener != null) {
                    listener.loadFail(slotId);
                    // A load error after show() is also reported as a failed show; after load() it
                    // is only a failed load.
                    if (autoShow) listener.showFail(slotId);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) listener.onClick(slotId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) listener.showSuccess(slotId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Stored as ready to show; when autoShow is set it is taken straight away
                        // below.
                        mInterAd = ad;
                        if (listener != null) listener.loadSuccess(slotId);
                        if (autoShow) showAd();
                    }
                });
                ad.render();
            }
        });
    }

    private void showAd() {
        TTNativeExpressAd ad = mInterAd;
        // Cleared before showing so each rendered ad is shown at most once, and the next show()
        // must load a fresh one. mInterAd must be non-null on entry.
        mInterAd = null;
        ad.showInteractionExpressAd((Activity) context);
    }

    @Override
    public void show() {
        // For example, if load() has already rendered an ad into mInterAd, show() displays it with
        // no new request; if nothing is ready, show() loads an ad and displays it once it renders.
        autoShow = true;
        if (mInterAd != null) {
            showAd();
        } else {
            loadAd();
        }
    }

    public void load() {
        // A still pending show() will no longer display its ad on render; the ad is kept for the
        // next show() instead.
        autoShow = false;
        loadAd();
    }
}
