/*
 * Checks the launch path end to end. The splash must start WXPageActivity with from=splash within
 * ten seconds of main-looper time. The page built from that intent must then return the extra
 * through the SDK module, report the channel, and find launch_url among the manifest settings.
 */
package net.zalvevia.question;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenOpensPageFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs delayed main-looper work up to ten seconds ahead, so the splash can end or fall
        // back and start the page.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from"));

        Robolectric.buildActivity(WXPageActivity.class, next).setup();
        PageTest.Callback params = new PageTest.Callback();
        // The static instance is the one the page just created, because building the activity
        // replaced AbsWeexActivity.mInstance.
        AbsWeexActivity.mInstance.callModule("raldavel-weex-sdk", "getViewAttachParams", params);
        assertEquals("splash", ((java.util.Map) params.answers.get(0)).get("from"));
        assertEquals("az", AbsWeexActivity.mInstance.callModule("raldavel-channel-sdk", "getChannel"));
        assertEquals("https://app.api.example/weex/index.js", WXApplication.getAppPreferences().getString("launch_url", null));
    }
}
