/* Stand-in for the Baidu ad SDK com.baidu.mobads.rewardvideo: a reward video, played over the whole activity
   for a few seconds. May be built and driven from any thread; its callbacks come on the main looper. */
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    private static final long PLAY_MS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adId;
    private final RewardVideoAdListener listener;
    private volatile boolean ready;

    public RewardVideoAd(Activity activity, String adId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (AdSettings.isUnfilled(adId)) {
                listener.onAdFailed("no ad fills " + adId);
                return;
            }
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    /** True from a finished load until the video is shown. */
    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        main.post(() -> {
            AdView view = new AdView(activity, adId);
            view.setOnClickListener(v -> listener.onAdClick());
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            main.postDelayed(() -> {
                listener.playCompletion();
                content.removeView(view);
                listener.onAdClose(1);
            }, PLAY_MS);
        });
    }
}
