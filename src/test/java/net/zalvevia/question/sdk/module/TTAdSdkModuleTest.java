/*
 * Tests the "ttad-weex-sdk" ad module against a test TTAdSdk, where setUnfilled names slot ids
 * that fail to load. Shown ads are views reading "AD" added to the page. Tests click them and
 * advance the clock with idle, then compare the full sequence of answers, each a map of type, code
 * and msg. Ids can carry a network prefix such as "Toutiao_" or "Baidu_". A bare id loads as well,
 * and unfilled ids are given without a prefix.
 */
package net.zalvevia.question.sdk.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import net.zalvevia.question.PageTest;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TTAdSdkModuleTest extends PageTest {
    private static final String M = "ttad-weex-sdk";
    private final Callback cb = new Callback();

    /**
     * TTAdSdk keeps the unfilled ids in static state; calling setUnfilled with no ids clears them
     * so they don't carry into the next test.
     */
    @After
    public void clearUnfilled() {
        TTAdSdk.setUnfilled();
    }

    /**
     * The answer map for a successful step of the given type.
     */
    private static Map<String, Object> ok(String type) {
        return Map.of("type", type, "code", 200, "msg", "SUCCESS");
    }

    /**
     * The ad is expected as the last child of the page's content; the cast and text check fail if
     * no ad was added.
     */
    private View lastAd() {
        View last = lastContentChild();
        assertEquals("AD", ((TextView) last).getText().toString());
        return last;
    }

    @Test
    public void loadThenShowRewardVideoReportsLoadClickAndShow() throws Exception {
        // The same sequence must hold for a bare id and for a "Baidu_" id.
        for (String id : List.of("v1", "Baidu_v2")) {
            cb.answers.clear();
            call(M, "load", id, "user", cb);
            // load answers asynchronously, so the test waits for it before calling show.
            await(() -> cb.answers.size() == 1);
            call(M, "show", id, "user", cb);
            idle(0);
            lastAd().performClick();
            // Advances the clock by 3 seconds so the video finishes. For rewarded video, show is
            // answered at the end, after the click.
            idle(3000);
            assertEquals(id, List.of(ok("load"), ok("click"), ok("show")), cb.answers);
        }
    }

    @Test
    public void showAfterAFailedToutiaoLoadPlaysOnceTheSlotFills() throws Exception {
        // With the slot unfilled, load answers code 500 and "FAIL".
        TTAdSdk.setUnfilled("904");
        call(M, "load", "904", "u1", cb);
        await(() -> cb.answers.size() == 1);
        TTAdSdk.setUnfilled();
        // After the slot is filled, show loads again by itself, so a second load answer comes
        // before the show answer.
        call(M, "show", "904", "u1", cb);
        idle(0);
        lastAd();
        idle(3000);
        assertEquals(List.of(Map.of("type", "load", "code", 500, "msg", "FAIL"), ok("load"), ok("show")), cb.answers);
    }

    @Test
    public void aSecondShowPlaysANewlyLoadedVideo() {
        // show without a prior load loads first. The second round loads a new video instead of
        // replaying the first, which gives load, show, load, show.
        for (int i = 0; i < 2; i++) {
            call(M, "show", "v3", "user", cb);
            idle(0);
            idle(3000);
        }
        assertEquals(List.of(ok("load"), ok("show"), ok("load"), ok("show")), cb.answers);
    }

    @Test
    public void idsOfAnUnknownNetworkShowNothing() {
        // A "Google_" prefix and an empty prefix ("_1") belong to no known network; even after 3
        // seconds, no answer arrives.
        call(M, "show", "Google_1", "user", cb);
        call(M, "show", "_1", "user", cb);
        call(M, "showInsertAd", List.of("Google_2"), cb);
        idle(3000);
        assertEquals(List.of(), cb.answers);
    }

    @Test
    public void show2AndLoad2OverOnlyUnfilledSlotsAnswerFailureAfterFiveSeconds() throws Exception {
        // With every slot in both lists unfilled, show2 and load2 each try all their ids and then
        // answer a single failure of their own type.
        TTAdSdk.setUnfilled("f1", "f2", "f3", "f4");
        Callback loaded = new Callback();
        call(M, "show2", List.of("f1", "f2"), "user", cb);
        call(M, "load2", List.of("f3", "f4"), "user", loaded);
        await(() -> cb.answers.size() == 1 && loaded.answers.size() == 1);
        assertEquals(List.of(Map.of("type", "show", "code", 500, "msg", "FAIL")), cb.answers);
        assertEquals(List.of(Map.of("type", "load", "code", 500, "msg", "FAIL")), loaded.answers);
    }

    @Test
    public void show2AndLoad2MoveOnToTheNextSlotWhenOneIsUnfilled() throws Exception {
        // The first slot of each pair is unfilled, so each call moves on to the second slot and
        // answers a single success.
        TTAdSdk.setUnfilled("s2a", "l2a");
        call(M, "show2", List.of("Toutiao_s2a", "Toutiao_s2b"), "user", cb);
        idle(0);
        lastAd();
        idle(3000);
        assertEquals(List.of(ok("show")), cb.answers);

        Callback loaded = new Callback();
        call(M, "load2", List.of("Toutiao_l2a", "Toutiao_l2b"), "user", loaded);
        await(() -> loaded.answers.size() == 1);
        assertEquals(List.of(ok("load")), loaded.answers);
    }

    @Test
    public void insertAdOfEachNetworkLoadsOverTheListThenShows() throws Exception {
        // The first list starts with an unfilled Toutiao slot, so the load falls through to i1.
        // The second list uses the "Baidu_" network.
        TTAdSdk.setUnfilled("i1x");
        for (List<String> ids : List.of(List.of("Toutiao_i1x", "i1"), List.of("Baidu_i2"))) {
            cb.answers.clear();
            call(M, "loadInsertAd", ids, cb);
            await(() -> cb.answers.size() == 1);
            call(M, "showInsertAd", ids, cb);
            idle(0);
            lastAd().performClick();
            // For insert ads, show is answered when the ad appears, so it comes before the click,
            // unlike rewarded video.
            assertEquals(ids.toString(), List.of(ok("load"), ok("show"), ok("click")), cb.answers);
        }
    }

    @Test
    public void destroyAnswersWhetherTheKeyWasKnown() {
        // The bare id d1 is kept under the key "Toutiao_d1", which is what destroy names.
        call(M, "showInsertAd", List.of("d1"), cb);
        call(M, "destroy", "Toutiao_d1", cb);
        call(M, "destroy", "Toutiao_d1", cb);
        // The first destroy finds the key and removes it, so the second answers a failure.
        assertEquals(ok("destroy"), cb.answers.get(0));
        assertEquals(Map.of("type", "destroy", "code", 500, "msg", "FAIL"), cb.answers.get(1));
    }

    @Test
    public void showSplashPutsTheAdIntoThePageThenReportsTimeOver() {
        // The splash is added as the last child of the instance's container, and show is answered
        // at once.
        call(M, "showSplash", "sp1", cb);
        idle(0);
        ViewGroup root = (ViewGroup) instance.getContainerView();
        View splash = root.getChildAt(root.getChildCount() - 1);
        assertEquals("AD", ((TextView) splash).getText().toString());
        assertEquals(List.of(ok("show")), cb.answers);
        idle(3000);
        // After 3 seconds the splash answers timeOver with code 500 and "FAIL", and its view is
        // removed from the container.
        assertEquals(Map.of("type", "timeOver", "code", 500, "msg", "FAIL"), cb.answers.get(1));
        assertNull(splash.getParent());
    }
}
