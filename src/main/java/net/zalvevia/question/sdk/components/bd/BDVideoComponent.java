/*
 * Wraps a Baidu rewarded video for one slot, built in the constructor from a context that must be
 * an Activity. load() fetches without playing, while show() plays a ready video at once or else
 * loads with autoShow set so that onVideoDownloadSuccess plays it. Events go to the inherited
 * listener: closing before the end counts as a show failure and playCompletion counts as success.
 * With no listener, failures are retried instead of reported.
 */
package net.zalvevia.question.sdk.components.bd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

import net.zalvevia.question.sdk.components.CommonViewComponent;

public class BDVideoComponent extends CommonViewComponent {
    public static final String TAG = "BDVideoComponent";
    /**
     * Counts reloads after onAdFailed when no listener is set. Values 0 to 9 each trigger a
     * reload, so ten retries run; the next failure resets the count to 0 and stops. It is not
     * reset on success, so earlier failures count against later loads.
     */
    private Integer tryCount = 0;
    /**
     * Works the same way for onVideoDownloadFailed, with five retries.
     */
    private Integer downloadRetry = 0;
    private final String slotId;
    private boolean autoShow = false;
    private RewardVideoAd mRewardVideoAd;
    private Context context;

    public BDVideoComponent(String slotId, String userId, Context context) {
        this.slotId = slotId;
        this.context = context;
        init();
    }

    private void init() {
        RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
                if (listener != null) listener.onClick(slotId);
            }

            @Override
            public void onAdClose(float playScale) {
                // For example, a playScale of 0.4 reports showFail, while a full play reports
                // success through playCompletion instead.
                Log.i(TAG, "onAdClose" + playScale);
                //注意：广告关闭播放信息的回调
                //未完整播放时视为展示失败
                if (listener != null && playScale < 1)
                    listener.showFail(slotId);
            }

            @Override
            public void onAdFailed(String message) {
                Log.i(TAG, "onAdFailed");
                if (listener != null) listener.loadFail(slotId);
                else if (tryCount < 10) {
                    tryCount++;
                    mRewardVideoAd.load();
                } else {
                    tryCount = 0;
                    Log.i(TAG, "onAdFailed, 无法读取广告");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(TAG, "onVideoDownloadSuccess," + "isReady=" + mRewardVideoAd.isReady());
                if (listener != null) listener.loadSuccess(slotId);
                //注意：广告已经下载成功,调用show，加载视频并显示
                if (autoShow) {
                    mRewardVideoAd.show();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(TAG, "onVideoDownloadFailed");
                if (listener != null) listener.loadFail(slotId);
                else if (downloadRetry < 5) {
                    downloadRetry++;
                    mRewardVideoAd.load();
                } else {
                    downloadRetry = 0;
                    Log.i(TAG, "onAdFailed, 无法下载广告");
                }
            }

            @Override
            public void playCompletion() {
                //视频完成回调
                Log.i(TAG, "playCompletion");
                // Clears autoShow so later downloads, such as the retries above that call the
                // SDK's load directly, do not play by themselves.
                autoShow = false;
                if (listener != null) listener.showSuccess(slotId);
            }
        };

        mRewardVideoAd = new RewardVideoAd((Activity) context, slotId, adListener, false);
    }

    @Override
    public void show() {
        //使用mRewardVideoAd.isReady()接口判断本地视频资源仍然存在且未播放
        autoShow = true;
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.show();
        } else mRewardVideoAd.load();
    }

    public void load() {
        autoShow = false;
        // The constructor has already built the ad, so this call reuses it.
        if (mRewardVideoAd == null) init();
        mRewardVideoAd.load();
    }
}
