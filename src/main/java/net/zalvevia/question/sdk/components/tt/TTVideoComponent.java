/*
 * Loads and plays a rewarded video ad for a slot and user, and reports results to the component
 * listener by slot id. load() preloads with autoShow off. show() plays a loaded ad at once, or
 * starts a load that, when it arrives, posts SHOW_VIDEO to a main-looper handler, which then plays
 * it. Each played ad is dropped in onAdShow, so every show needs a fresh load. Download progress
 * of app-install ads is forwarded to the page as a global onVideoClick event through
 * AbsWeexActivity.mInstance.
 */
package net.zalvevia.question.sdk.components.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.common.collect.Maps;

import java.util.Map;

import net.zalvevia.question.AbsWeexActivity;
import net.zalvevia.question.sdk.components.CommonViewComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

public class TTVideoComponent extends CommonViewComponent {

    /**
     * The loaded ad waiting to be shown; null before a load completes and again once it has been
     * shown.
     */
    private TTRewardVideoAd ad;
    private static final Integer SHOW_VIDEO = 0;
    /**
     * Makes the first active-download callback of a shown ad report a click once, not on every
     * progress update.
     */
    private boolean mHasShowDownloadActive = false;
    private TTAdNative ttAdNative;
    private String TAG = "TTVideoComponent";
    private String userId;
    private String slotId;
    private Handler iHandler;
    private Context lContext;
    /**
     * True after show(), false after load(): decides whether a finished load plays the video
     * straight away.
     */
    private boolean autoShow = false;

    public TTVideoComponent(String slotId, String userId, Context context) {
        this.lContext = context;
        try {
            this.slotId = slotId;
            this.userId = userId;
            ttAdNative = TTAdManagerHolder.get().createAdNative(context);
            TTAdManagerHolder.get().requestPermissionIfNecessary(context);
            // Bound to the main looper: the video plays on the main thread, whichever thread builds the component.
            iHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The ad is checked again here because onAdShow may have cleared it by the
                    // time the message is handled.
                    if (msg.what == SHOW_VIDEO && ad != null) {
                        showTTAd();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a loaded ad there is nothing to play, so it reports showFail instead of loading.
     */
    public void showTTAd() {
        if (ad != null) {
            addAdListener();
            // lContext must be an Activity; the cast throws ClassCastException otherwise.
            ad.showRewardVideoAd((Activity) lContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
        } else {
            if (listener != null) {
                listener.showFail(slotId);
            }
        }
    }



    public void loadTTAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("看视频赚金币") //奖励的名称
                .setRewardAmount(50)   //奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(2)//期望视频的播放方向
                .setMediaExtra("media_extra") //用户extra数据
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load reward ad fail, code :" + code + ", msg :" + message);
                // A failed load reports loadFail, not showFail, even when show() started the load,
                // and nothing is played.
                if (listener != null) {
                    listener.loadFail(slotId);
                }
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                Log.d(TAG, "load reward ad loaded ");
                // A null ad is ignored without reporting to the listener.
                if (ttRewardVideoAd == null) {
                    return;
                } else {
                    ad = ttRewardVideoAd;
                    addAdListener();
                    if (listener != null) {
                        listener.loadSuccess(slotId);
                    }

                    // Example: show() with no ad sets autoShow and loads; this callback then posts
                    // SHOW_VIDEO, and handleMessage plays it on the main thread. After load(),
                    // autoShow is false, so the ad waits for the next show().
                    if (autoShow) {
                        iHandler.sendEmptyMessage(SHOW_VIDEO);
                    }

                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "load reward ad cache ");
            }
        });
    }

    private void addAdListener() {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.e(TAG, "load reward ad showed ");
                // Reset so the new download listener reports its first active download again.
                mHasShowDownloadActive = false;
                // addDownloadListener reads ad, so it has to run before ad is cleared below.
                addDownloadListener();
                // A reward video plays once: the next show() loads a new one.
                ad = null;
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "load reward ad click ");
                if (listener != null) {
                    listener.onClick(slotId);
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "load reward ad close ");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "load reward ad complete ");
            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "show reward ad error ");
                if (listener != null) {
                    listener.showFail(slotId);
                }
            }

            // showSuccess is reported whatever rewardVerify says; the amount and name only reach
            // the log.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                Log.d(TAG, "verify reward, is valid :" + rewardVerify + ", rewardAmount :" + rewardAmount + ", rewardName :" + rewardName);
                if (listener != null) {
                    listener.showSuccess(slotId);
                }
            }

            // Skipping counts as a failed show for the listener.
            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "skip reward ad");
                if (listener != null) {
                    listener.showFail(slotId);
                }
            }
        });
    }

    /**
     * Resets the flag and attaches a download listener to the current ad, so ad must be non-null
     * when this is called.
     */
    private void addDownloadListener() {

        mHasShowDownloadActive = false;

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mHasShowDownloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active callback after a reset notifies the page and the listener;
                // for example, ten progress updates give one onVideoClick event and one onClick,
                // until onIdle clears the flag.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d(TAG, "下载中，点击下载区域暂停");
                    notifyVideoClicked();
                    if (listener != null) {
                        listener.onClick(slotId);
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载暂停，点击下载区域继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载失败，点击下载区域重新下载");
                // Failed, finished and installed each notify the page every time they fire, with
                // no flag.
                notifyVideoClicked();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "下载完成，点击下载区域重新下载");
                notifyVideoClicked();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "安装完成，点击下载区域打开");
                notifyVideoClicked();
            }
        });
    }

    /**
     * Sends nothing when no AbsWeexActivity instance is registered; the payload holds only the
     * slot id.
     */
    private void notifyVideoClicked() {
        // 发送全局事件，通知视频被点击
        if (AbsWeexActivity.mInstance != null) {
            Map<String, Object> data = Maps.newHashMap();
            data.put("slotId", slotId);
            AbsWeexActivity.mInstance.fireGlobalEventCallback("onVideoClick", data);
        }
    }

    @Override
    public void show() {
        // Set before branching so that a load started here plays when it completes.
        autoShow = true;

        if (ad != null) {
            showTTAd();
        } else {
            loadTTAd();
        }

    }

    /**
     * Preloads without playing; a later show() finds ad set and plays it directly.
     */
    public void load() {
        autoShow = false;
        loadTTAd();
    }
}
