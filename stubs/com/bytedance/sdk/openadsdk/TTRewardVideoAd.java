/* Stand-in for the Toutiao (Pangle) ad SDK: a loaded reward video. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Nothing is ever downloaded, so the listener is not called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Plays the "video" over the activity for a few seconds, then rewards the user and closes. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        main.post(() -> {
            StandInAdView view = new StandInAdView(activity);
            view.setOnClickListener(v -> listener.onAdVideoBarClick());
            view.showOver(activity);
            listener.onAdShow();
            main.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdClose();
            }, StandInAdView.SHOW_MS);
        });
    }
}
