/*
 * Shows a Baidu banner ad inside a host ViewGroup. show() builds a new AdView for the slot,
 * replacing whatever the group holds, and the ad's show, failure and click events go to the
 * inherited listener tagged with the slot id. bindBannerView turns the loading flag on and
 * onAdShow or onAdFailed clears it, so a second show() does not rebuild the view while an ad is
 * still loading.
 */
package net.zalvevia.question.sdk.components.bd;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import net.zalvevia.question.sdk.components.CommonViewComponent;

import org.json.JSONObject;

public class BDBannerComponent extends CommonViewComponent {
    private ViewGroup viewGroup;
    private String slotId;
    private String TAG = "BDBannerComponent";
    private boolean loading;

    public BDBannerComponent(ViewGroup viewGroup, String slotId) {
        this.viewGroup = viewGroup;
        this.slotId = slotId;
        this.loading = false;
    }

    private void bindBannerView() {
        // A bind starts the load and onAdShow or onAdFailed ends it; while it runs, show() does
        // nothing.
        if (loading) return;
        triggerLoading();
        // Drops any earlier AdView, so each bind leaves a single ad view in the group.
        viewGroup.removeAllViews();
        AdView adView = new AdView(viewGroup.getContext(), slotId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Log.w(TAG, "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject info) {
                Log.w(TAG, "onAdShow " + info.toString());
                // The listener is inherited and may be null, so each callback checks it first.
                if (listener != null) listener.showSuccess(slotId);
                // Ends the load that bindBannerView started, however often the view shows.
                loading = false;
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.w(TAG, "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
                if (listener != null) listener.showFail(slotId);
                loading = false;
            }

            @Override
            public void onAdClick(JSONObject info) {
                Log.w(TAG, "onAdClick " + info.toString());
                if (listener != null) listener.onClick(slotId);
            }

            @Override
            public void onAdClose(JSONObject info) {
                Log.w(TAG, "onAdClose");
            }
        });
        // Makes the ad fill the group in both directions.
        adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(adView);
    }

    @Override
    public void show() {
        if (!loading) bindBannerView();
    }

    /**
     * Flips the flag instead of setting it. bindBannerView calls it only when loading is false, so
     * there it always turns loading on.
     */
    public synchronized void triggerLoading() {
        loading = !loading;
    }
}
