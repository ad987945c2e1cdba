/*
 * Starts the whole process. It reads the manifest meta-data into the shared AppPreferences, then
 * starts the Weex engine and registers its modules and components under the names their
 * annotations give. After that it starts the ad, push and analytics SDKs. Activities and
 * components read settings through getAppPreferences, and Application.onCreate finishes before any
 * activity is created, so they find the settings already loaded.
 */
package net.zalvevia.question;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.weex.plugin.annotation.WeexComponent;
import com.alibaba.weex.plugin.annotation.WeexModule;
import com.igexin.sdk.PushManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.umeng.commonsdk.UMConfigure;

import net.zalvevia.question.sdk.components.BannerView;
import net.zalvevia.question.sdk.components.InsertstitialView;
import net.zalvevia.question.sdk.components.QrCodeImageView;
import net.zalvevia.question.sdk.components.SplashView;
import net.zalvevia.question.sdk.components.VideoView;
import net.zalvevia.question.sdk.components.xwan.XWanComponent;
import net.zalvevia.question.sdk.module.RaldavelAppChannelModule;
import net.zalvevia.question.sdk.module.RaldavelWeexSdkModule;
import net.zalvevia.question.sdk.module.TTAdSdkModule;
import net.zalvevia.question.sdk.module.XWanSdkModule;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;
import net.zalvevia.question.service.getui.GeTuiIntentService;
import net.zalvevia.question.service.getui.GeTuiPushService;
import net.zalvevia.question.util.AppPreferences;

public class WXApplication extends Application {

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * Static so that code without a Context can read settings. It stays null until onCreate has
     * run.
     */
    private static AppPreferences appPreferences;

    public static AppPreferences getAppPreferences() {
        return appPreferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded first so that the SDK setup below and every later reader find the settings ready.
        appPreferences = loadPreferences();

        WXSDKEngine.initialize(this);
        for (Class<? extends WXModule> module : new Class[]{RaldavelWeexSdkModule.class,
                RaldavelAppChannelModule.class, XWanSdkModule.class, TTAdSdkModule.class}) {
            // Each class must carry a @WeexModule annotation; without one getAnnotation returns
            // null and this line throws during startup.
            WXSDKEngine.registerModule(module.getAnnotation(WeexModule.class).name(), module);
        }
        for (Class<? extends WXComponent> component : new Class[]{BannerView.class, InsertstitialView.class,
                SplashView.class, VideoView.class, QrCodeImageView.class, XWanComponent.class}) {
            // A component may list several names, and each one is registered to the same class, so
            // a page may use any of them as its tag.
            for (String name : component.getAnnotation(WeexComponent.class).names()) {
                WXSDKEngine.registerComponent(name, component);
            }
        }

        TTAdManagerHolder.init(this);
        PushManager.getInstance().initialize(this, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        // The analytics SDK gets the same channel constant that the channel module exposes to
        // pages.
        UMConfigure.init(this, UMENG_APP_KEY, RaldavelAppChannelModule.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * The application's meta-data from the manifest, as settings.
     */
    private AppPreferences loadPreferences() {
        // Created before the lookup and returned even if the lookup fails, so getAppPreferences is
        // non-null once onCreate has run.
        AppPreferences preferences = new AppPreferences();
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                preferences.setPreferencesBundle(metaData);
                for (String key : metaData.keySet()) {
                    // Each value is stored in its string form (an integer meta-data value 5
                    // becomes "5"), next to the raw Bundle kept just above.
                    preferences.set(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return preferences;
    }
}
