/*
 * Shows a full-screen splash ad in a given container and then opens WXPageActivity. show() calls
 * loadAd, which clears the container, arms a 3000 ms fallback message on mHandler and asks the ad
 * SDK for a splash ad with the same timeout. A loaded ad's view replaces the container's contents
 * and the fallback is cancelled, after which skip or time-over navigates. Load errors and SDK
 * timeouts go to the listener as showFail, or navigate when no listener is set. goToMainActivity
 * is guarded so the activity starts at most once per instance.
 */
package net.zalvevia.question.sdk.components.tt;

import android.content.Intent;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import net.zalvevia.question.WXPageActivity;
import net.zalvevia.question.sdk.components.CommonViewComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;
import net.zalvevia.question.sdk.utils.ttad.WeakHandler;

public class TTSplashComponent extends CommonViewComponent implements WeakHandler.IHandler {

    private TTAdNative ttAdNative;

    private FrameLayout lContainer;
    private String slotId;

    private final String TAG = "splash-view";

    /**
     * Used twice: as the delay of the fallback message and as the SDK's load timeout.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Static, so it is shared by all instances: once any splash ad has loaded, handleMsg ignores
     * the fallback message for every later instance in the process.
     */
    public static boolean mHasLoaded;

    /**
     * 是否强制跳转到主页面
     */
    private boolean isGoToMainActivity = false;


    private TTSplashAd splashAd;

    /**
     * ttAdNative is created from the container's context, which goToMainActivity later also uses
     * to start the activity.
     */
    public TTSplashComponent(FrameLayout lContainer, String slotId) {
        ttAdNative = TTAdManagerHolder.get().createAdNative(lContainer.getContext());

        this.lContainer = lContainer;
        this.slotId = slotId;

    }

    public void loadAd() {
        lContainer.removeAllViews();
        // Fallback: if no ad has loaded after 3000 ms, handleMsg navigates, even when a listener
        // is set and onTimeout has already reported showFail.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //加载开屏广告
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            // With a listener set, the component only reports showFail here and does not navigate
            // itself; without one it navigates at once.
            @MainThread
            @Override
            public void onError(int code, String message) {

                Log.e("------", "load error : " + code + ", " + message);

                if (listener != null) {
                    listener.showFail(slotId);
                } else {
                    goToMainActivity();
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.showFail(slotId);
                } else {
                    goToMainActivity();
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                //获取SplashView
                mHasLoaded = true;

                splashAd = ad;

                // Removing every pending message cancels the 3000 ms fallback, so from here on
                // only the skip and time-over callbacks, or a missing view, lead to the main page.
                mHandler.removeCallbacksAndMessages(null);

                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                if (view != null) {
                    lContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    lContainer.addView(view);
                } else {
                    // There is no view to show, so navigate immediately rather than leave an empty
                    // container.
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                        Log.d(TAG, "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                        Log.d(TAG, "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {

                        Log.d(TAG, "开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                // 交互类型 4：下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so the downloading message is logged only on the
                        // first progress callback, not on every one.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Log.d(TAG, "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG, "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

        }, AD_TIME_OUT);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before loadAd can
     * post to it; it calls back handleMsg through the IHandler interface this class implements.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    private static final int MSG_GO_MAIN = 1;

    @Override
    public void handleMsg(Message msg) {

        // Acts only on the fallback message, and only while mHasLoaded is false.
        if (msg.what == MSG_GO_MAIN && !mHasLoaded) {

            goToMainActivity();
        }
    }

    private void goToMainActivity() {

        // Skip followed by time-over, or the fallback after a load error, could otherwise each
        // start WXPageActivity; the flag lets only the first call through.
        if (!isGoToMainActivity) {
            isGoToMainActivity = true;
            Intent intent = new Intent(lContainer.getContext(), WXPageActivity.class);
            intent.putExtra("from", "splash");
            lContainer.getContext().startActivity(intent);

            destroy();

        }
    }

    private void destroy() {
        // Drops the SDK ad-native reference once navigation has started; loadAd needs it, so
        // loadAd must not run again afterwards.
        try {
            ttAdNative = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        loadAd();
    }
}
