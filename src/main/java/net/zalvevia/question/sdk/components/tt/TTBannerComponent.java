/*
 * Requests one express banner from the Toutiao SDK for the slot and renders it. Only after
 * rendering succeeds is it swapped into the container. A load error reports showFail, a click
 * reports onClick, and a successful render reports showSuccess, so success is reported once the
 * new banner is actually in place rather than when the load finishes.
 */
package net.zalvevia.question.sdk.components.tt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import net.zalvevia.question.sdk.components.CommonViewComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

/**
 * Loads a Toutiao express banner into the given container, replacing the banner shown before.
 */
public class TTBannerComponent extends CommonViewComponent {
    private ViewGroup viewGroup;
    private String slotId;
    private String TAG = "TTBannerComponent";

    public TTBannerComponent(ViewGroup viewGroup, String slotId) {
        this.viewGroup = viewGroup;
        this.slotId = slotId;
    }

    @Override
    public void show() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .build();
        // A new TTAdNative is created on each show, bound to the container's context.
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(viewGroup.getContext());
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load banner error : " + code + ", " + message);
                if (listener != null) listener.showFail(slotId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "banner click");
                        if (listener != null) listener.onClick(slotId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "banner show");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The old banner is removed only here, after the new view has rendered, so
                        // a failed load or render leaves the previous banner visible.
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                        if (listener != null) listener.showSuccess(slotId);
                    }
                });
                // The interaction listener is set before render so that the render result reaches
                // onRenderSuccess above.
                ad.render();
            }
        });
    }
}
