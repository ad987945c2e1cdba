/*
 * Drives each ad component through the Weex page the way a bundle would. The Toutiao and Baidu
 * SDKs are set to fill or leave particular slots unfilled, and a local Raldavel ad server answers
 * requests and records clicks. Each test checks what lands in the view tree, which activities
 * start, and what the weex log and the server record. Slot ids pick a network through a Company_
 * prefix. Many checks depend on main-looper time, and idle(n) advances that clock by n
 * milliseconds.
 */
package net.zalvevia.question.sdk.components;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.raldavel.sdk.util.AdRender;
import com.raldavel.server.RaldavelAdServer;

import net.zalvevia.question.PageTest;
import net.zalvevia.question.WXApplication;
import net.zalvevia.question.WXPageActivity;
import net.zalvevia.question.sdk.components.bd.BDBannerComponent;
import net.zalvevia.question.sdk.components.bd.BDSplashComponent;
import net.zalvevia.question.sdk.components.tt.TTSplashComponent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdComponentsTest extends PageTest {
    private RaldavelAdServer server;

    /**
     * Clears unfilled slots and stops the server, so one test's setup does not carry into the
     * next.
     */
    @After
    public void tearDown() {
        TTAdSdk.setUnfilled();
        AdSettings.setUnfilled();
        if (server != null) server.stop();
    }

    private ViewGroup create(String type, Map<String, Object> props) {
        // Creates the component on the page's instance, as a tag in the bundle would, and returns
        // its host view, which for these types is a container.
        return (ViewGroup) instance.createComponent(type, props).getHostView();
    }

    private boolean logged(String msg) {
        // Events sent to the page are checked through the weex log tag, matching whole messages
        // exactly.
        return ShadowLog.getLogsForTag("weex").stream().anyMatch(l -> l.msg.equals(msg));
    }

    private String raldavel() throws Exception {
        // Port 0 lets the server pick a free port. Its URL becomes the raldavel_ad_url setting
        // that the Raldavel banner reads, and the returned base is used to rebuild expected report
        // URLs.
        server = new RaldavelAdServer(0).start();
        WXApplication.getAppPreferences().set("raldavel_ad_url", server.url());
        return server.base();
    }

    private Intent started(boolean fromSplash) {
        // Checks that the page started a new WXPageActivity and that from=splash is present
        // exactly when expected.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fromSplash ? "splash" : null, next.getStringExtra("from"));
        return next;
    }

    private void browserFor(String scheme, String host) throws Exception {
        // Makes ACTION_VIEW intents for one scheme and host resolve to a fake browser activity, so
        // a link to that host now has a handler.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Open");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addDataAuthority(host, null);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void bannerShowsToutiaoAndBaiduAndFiresSlotClick() {
        // A plain id and a Baidu_ id both end in a clickable ad. The slotClick event carries the
        // id without its company prefix, so Baidu_bn2 reports bn2.
        for (String id : List.of("bn1", "Baidu_bn2")) {
            ViewGroup host = create("banner-view", Map.of("slotId", id));
            idle(0);
            TextView ad = (TextView) host.getChildAt(0);
            assertEquals("AD", ad.getText().toString());
            ad.performClick();
            assertTrue(id, logged("event slotClick {slotId=" + id.replace("Baidu_", "") + "}"));
        }
    }

    @Test
    public void slotIdsMoveOnFromAnUnfilledSlot() {
        TTAdSdk.setUnfilled("ra");
        ViewGroup host;
        // Keeps creating banners until one comes back empty, which happens when the rotation
        // starts on the unfilled Toutiao slot rather than the filled Baidu one.
        do host = create("banner-view", Map.of("slotIds", List.of("Toutiao_ra", "Baidu_rb")));
        while (host.getChildCount() > 0); // until the rotation starts on the unfilled slot
        long start = System.nanoTime();
        idle(0);
        // the failure is heard and the retry waits its second without blocking the main thread
        assertTrue(System.nanoTime() - start < 900_000_000L);
        assertEquals(0, host.getChildCount());
        // After one second of looper time the component has moved on to Baidu_rb and shows a
        // visible Baidu view.
        idle(1000);
        assertTrue(host.getChildAt(0) instanceof com.baidu.mobads.AdView);
        assertEquals(View.VISIBLE, host.getChildAt(0).getVisibility());
    }

    @Test
    public void badSlotIdsShowNothing() {
        // An unknown company, an empty company and an id with a second underscore all show
        // nothing.
        for (String id : List.of("Google_1", "_1", "Toutiao_a_b")) {
            ViewGroup host = create("banner-view", Map.of("slotId", id));
            create("insert-view", Map.of("slotId", id));
            idle(0);
            assertEquals(id, 0, host.getChildCount());
        }
        // No interstitial was laid over the page: the last content child is still the Weex
        // container.
        assertEquals(instance.getContainerView(), lastContentChild());
    }

    @Test
    public void raldavelBannerShowsTheImageOpensTheLinkAndReportsTheClick() throws Exception {
        String base = raldavel();
        // The IMEI can be read only with the phone-state permission, so the permission is granted
        // and a value is set before the banner is created.
        shadowOf((Application) page.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(page.getSystemService(TelephonyManager.class)).setImei(0, "862000");
        ViewGroup host = create("banner-view", Map.of("slotId", "Raldavel_r1"));
        // The view appears once the ad answer arrives and gets its drawable only after its image
        // loads, so each step needs its own wait.
        await(() -> host.getChildCount() > 0);
        ImageView ad = (ImageView) host.getChildAt(0);
        await(() -> ad.getDrawable() != null);
        assertEquals(320, ad.getDrawable().getIntrinsicWidth());

        ad.performClick();
        assertTrue(logged("event slotClick {slotId=r1}"));
        // With no browser able to open the landing link, the click opens the alternate link, whose
        // path is /alt.
        Uri opened = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("/alt", opened.getPath());
        // Once a browser exists for the landing host, the next click opens the landing link
        // instead.
        browserFor("https", "www.raldavel.example");
        ad.performClick();
        Uri landing = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("/landing", landing.getPath());
        // landing pages get no device facts: only the ad server's click report does
        assertEquals(List.of(), List.copyOf(opened.getQueryParameterNames()));
        assertEquals(List.of(), List.copyOf(landing.getQueryParameterNames()));

        // Two clicks give two reports; the first one is checked for the device fields sent with
        // it.
        await(() -> server.clicks().size() == 2);
        Uri report = Uri.parse(base + server.clicks().get(0));
        assertEquals("/click", report.getPath());
        Map<String, String> device = new LinkedHashMap<>();
        for (String k : report.getQueryParameterNames()) device.put(k, report.getQueryParameter(k));
        // anid must be present, since Map.of rejects a null value, but it may hold any value. The
        // other nine fields must match exactly, and no extra keys may appear.
        assertEquals(Map.of("slot", "r1", "imei", "862000", "anid", device.get("anid"), "make", Build.BRAND,
                "model", Build.MODEL, "osv", Build.VERSION.RELEASE, "os", "2", "width", "320", "height", "470",
                "orientation", "1"), device);
    }

    @Test
    public void raldavelHidesAnEmptySlotAndAdType1OpensTheClickLinkWithoutReport() throws Exception {
        String base = raldavel();
        // The server has no ad for slot none, so the component must tell the page through the
        // RaldavelBannerHidden global event.
        create("banner-view", Map.of("slotId", "Raldavel_none"));
        await(() -> logged("globalEvent RaldavelBannerHidden {slotId=none}"));

        // Registered for the local server's host so the click URL in the map below can be opened.
        browserFor("http", "127.0.0.1");
        FrameLayout frame = new FrameLayout(page);
        // Rendered directly from a hand-built ad map: with adType 1 the click opens the click URL
        // itself, which the slot=t1 check shows.
        new AdRender(null).render(frame, Map.of("type", "1", "adType", "1", "img", base + "/banner.png",
                "link", "https://www.raldavel.example/landing", "click", base + "/click?slot=t1",
                "alternateLink", base + "/click?slot=alt"));
        frame.getChildAt(0).performClick();
        assertEquals("t1", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("slot"));
        // AsyncTasks run one after another, so a click report would reach the server before this probe
        new AdRender(null).new Request().execute(base + "/click?slot=probe");
        await(() -> server.clicks().size() > 0);
        // Only the probe reached the server, which shows the adType 1 click sent no separate
        // report.
        assertEquals(List.of("/click?slot=probe"), server.clicks());
    }

    @Test
    public void insertViewAndVideoViewShowTheirAds() {
        create("insert-view", Map.of("slotId", "in1"));
        idle(0);
        // The interstitial appears over the whole page, so it is the last content child rather
        // than a child of its host.
        assertEquals("AD", ((TextView) lastContentChild()).getText().toString());

        Map<String, Object> props = new LinkedHashMap<>();
        props.put("userId", "u1");
        props.put("slotId", "vv1");
        create("video-view", props);
        idle(0);
        View video = lastContentChild();
        assertEquals("AD", ((TextView) video).getText().toString());
        // Three seconds later the video ad has removed itself from the view tree.
        idle(3000);
        assertNull(video.getParent());
    }

    @Test
    public void ttSplashOpensThePageWhenOverOrByTheFallback() {
        ViewGroup host = create("splash-view", Map.of("slotId", "ts1"));
        idle(0);
        assertEquals("AD", ((TextView) host.getChildAt(0)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
        idle(3000);
        started(true);

        // Reset between the two splashes, because this static flag outlives the first component.
        TTSplashComponent.mHasLoaded = false;
        TTAdSdk.setUnfilled("ts2");
        create("splash-view", Map.of("slotId", "ts2"));
        // With slot ts2 unfilled, nothing starts after 2999 ms and the page opens at 3000 ms, so
        // the fallback is a fixed three-second delay.
        idle(2999);
        assertNull(shadowOf(page).getNextStartedActivity());
        idle(1);
        started(true);
    }

    @Test
    public void bdSplashOpensThePageWhenDismissedOrFailed() {
        shadowOf((Application) page.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        create("splash-view", Map.of("slotId", "Baidu_bs1"));
        idle(0);
        assertNull(shadowOf(page).getNextStartedActivity());
        idle(3000);
        started(true);
        // Opening the page from the splash also finishes the current activity.
        assertTrue(page.isFinishing());

        AdSettings.setUnfilled("bs2");
        FrameLayout container = new FrameLayout(page);
        ((ViewGroup) instance.getContainerView()).addView(container);
        // Shown directly on a container inside the page instead of through the splash-view tag;
        // the page it then opens carries no from extra.
        new BDSplashComponent(container, "bs2").show();
        idle(0);
        started(false);
    }

    @Test
    public void bdBannerIgnoresShowWhileLoadingAndLoadsAgainAfterShown() {
        FrameLayout frame = new FrameLayout(page);
        BDBannerComponent banner = new BDBannerComponent(frame, "bt1");
        // The first show adds a child at once; a second show while the ad is still loading is
        // ignored, so the same child stays.
        banner.show();
        View first = frame.getChildAt(0);
        banner.show();
        assertSame(first, frame.getChildAt(0));
        idle(0);
        // After the load has completed, show replaces the child, leaving exactly one child that is
        // not the first.
        banner.show();
        assertEquals(1, frame.getChildCount());
        assertNotSame(first, frame.getChildAt(0));
    }
}
