/*
 * Wraps a Baidu interstitial ad for one slot; the ad is created on the first init and reused after
 * that. load() fetches without showing, while show() displays a ready ad at once or else fetches
 * with autoShow set so that onAdReady displays it. Dismissing an ad calls load() to fetch the next
 * one. The context must be an Activity, since showing casts it.
 */
package net.zalvevia.question.sdk.components.bd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import net.zalvevia.question.sdk.components.CommonViewComponent;

public class BDInsertstitialComponent extends CommonViewComponent {
    private final String slotId;
    private final Context context;
    /**
     * Set by show and cleared by load; onAdReady reads it to decide whether a freshly loaded ad
     * appears straight away.
     */
    private boolean autoShow = false;
    private String TAG = "BDInsertstitialComponent";
    private InterstitialAd mInterAd;

    public BDInsertstitialComponent(String slotId, Context context) {
        this.context = context;
        this.slotId = slotId;
    }

    public void init() {
        // Only the first call builds the ad and its listener; every call reaches loadAd below.
        if (mInterAd == null) {
            mInterAd = new InterstitialAd(context, slotId);
            mInterAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    Log.d(TAG, "广告加载成功");
                    if (listener != null) listener.loadSuccess(slotId);
                    if (autoShow) mInterAd.showAd((Activity) context);
                }

                @Override
                public void onAdPresent() {
                    Log.d(TAG, "广告加载 ?? ,百度文档没有提.");
                    if (listener != null) listener.showSuccess(slotId);
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    Log.d(TAG, "广告点击");
                    if (listener != null) listener.onClick(slotId);
                }

                @Override
                public void onAdDismissed() {
                    Log.d(TAG, "广告关闭");
                    // Prefetches with autoShow off, so the next ad waits for a show() call.
                    load();
                }

                @Override
                public void onAdFailed(String s) {
                    Log.d(TAG, "广告播放失败");
                    if (listener != null) listener.showFail(slotId);
                }
            });
        }
        mInterAd.loadAd();
    }

    @Override
    public void show() {
        autoShow = true;
        if (null != mInterAd && mInterAd.isAdReady()) {
            mInterAd.showAd((Activity) context);
        } else init();
    }

    public void load() {
        autoShow = false;
        init();
    }
}
