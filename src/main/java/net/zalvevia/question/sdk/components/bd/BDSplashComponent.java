/*
 * Runs a Baidu splash ad before the app's WXPageActivity. show() calls init, which reads the app's
 * targetSdkVersion. When both the device and the target are Android 6.0 or later, it checks three
 * runtime permissions and either fetches the ad or requests the missing ones with code 1000,
 * fetching nothing here. Otherwise it fetches straight away. The splash is placed in the parent of
 * the given view group. Dismissing the ad, closing its landing page, or a failure with no listener
 * set starts WXPageActivity and finishes the hosting Activity, so the view group's context must be
 * an Activity.
 */
package net.zalvevia.question.sdk.components.bd;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.zalvevia.question.WXPageActivity;
import net.zalvevia.question.sdk.components.CommonViewComponent;

public class BDSplashComponent extends CommonViewComponent {
    private String TAG = "BDSplashComponent";
    private ViewGroup viewGroup;
    private String slotId;
    /**
     * onAdDismissed and onLpClosed set this to true before calling jumpWhenCanClick, so each of
     * those calls opens WXPageActivity.
     */
    private boolean canJumpImmediately = false;

    public BDSplashComponent(ViewGroup viewGroup, String slotId) {
        this.listener = null;
        this.viewGroup = viewGroup;
        this.slotId = slotId;
    }

    private void init() {
        Context context = viewGroup.getContext();
        // Stays 0 if the package lookup fails, which fails the target check below and leads
        // straight to fetching without any permission checks.
        Integer targetVersion = 0;
        try {
            //用于获取当前应用的目标版本
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            targetVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: " + e.getMessage());
        }

        // Both must hold: for example, a device on API 29 with a target of 22 skips the permission
        // step and fetches directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                targetVersion >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else fetchSplashAD();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        Context context = viewGroup.getContext();
        List<String> lackedPermission = new ArrayList<String>();
        if (!checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            // 权限都已经有了，那么直接调用SDK
            fetchSplashAD();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ((Activity) context).requestPermissions(requestPermissions, 1000);
        }
    }

    /**
     * 通过反射检查运行时权限；低于 Android 6.0（API 23）或检查出错时视为已授权。
     */
    public static boolean checkSelfPermission(Context mContext, String permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method = Context.class.getMethod("checkSelfPermission", String.class);
                int mCheckPermission = (Integer) method.invoke(mContext, permissions);
                if (mCheckPermission != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void fetchSplashAD() {
        // This local listener shadows the inherited field, which is why onAdFailed reaches the
        // field through BDSplashComponent.this.
        SplashLpCloseListener listener = new SplashLpCloseListener() {
            @Override
            public void onLpClosed() {
                Toast.makeText(viewGroup.getContext(), "lp页面关闭", Toast.LENGTH_SHORT).show();
                canJumpImmediately = true;
                jumpWhenCanClick();
            }

            /**
             * 开屏展示成功回调
             */
            @Override
            public void onAdPresent() {
                Log.i(TAG, "onAdPresent");
                // Hides the given view group once the splash shows; the splash itself sits in that
                // group's parent.
                viewGroup.setVisibility(View.GONE);
            }

            /**
             * 广告点击
             */
            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
            }

            /**
             * 广告被关闭,可以在这里进行页面跳转
             */
            @Override
            public void onAdDismissed() {
                Log.i(TAG, "onAdDismissed");
                canJumpImmediately = true;
                jumpWhenCanClick();
            }

            /**
             * 广告加载失败
             */
            @Override
            public void onAdFailed(String errorMessage) {
                Log.i(TAG, errorMessage);
                // With a listener set, the failure is only reported and navigation is left to it;
                // without one, jump moves on to the main page at once.
                if (BDSplashComponent.this.listener != null) {
                    BDSplashComponent.this.listener.showFail(slotId);
                } else {
                    jump();
                }
            }
        };
        // Keeps HTTPS on for every Baidu ad in the process, not only this splash.
        AdSettings.setSupportHttps(true);
        // The SplashAd object is not stored; every later step runs from the listener callbacks.
        // The view group's parent must be a ViewGroup for the cast.
        new SplashAd(viewGroup.getContext(), (ViewGroup) viewGroup.getParent(), listener, slotId, true);
    }

    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            Context context = viewGroup.getContext();
            Intent intent = new Intent(context, WXPageActivity.class);
            // Only this path adds from=splash; jump() starts the same activity without it, so the
            // target can tell a closed ad from a failed one.
            intent.putExtra("from", "splash");
            // Finishing the splash Activity keeps Back from returning to it.
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            canJumpImmediately = true;
        }
    }

    private void jump() {
        Context context = viewGroup.getContext();
        Intent intent = new Intent(context, WXPageActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void show() {
        init();
    }
}
