package net.zalvevia.question;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Plays the page's part: opens WXPageActivity as the splash does and calls the native side over the Weex bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {
    protected ActivityController<WXPageActivity> pageController;
    protected WXPageActivity page;
    protected WXSDKInstance instance;

    @Before
    public void openPage() {
        // Opens the page with the same extra the splash gives, "from"="splash".
        pageController = Robolectric.buildActivity(WXPageActivity.class, new Intent().putExtra("from", "splash")).setup();
        page = pageController.get();
        // Read right after setup, because mInstance is static and the next page replaces it.
        instance = AbsWeexActivity.mInstance;
    }

    protected Object call(String module, String method, Object... args) {
        return instance.callModule(module, method, args);
    }

    /** The last view over the page's content: where interstitials and reward videos show. */
    protected View lastContentChild() {
        ViewGroup content = page.findViewById(android.R.id.content);
        // With no children this is getChildAt(-1), which returns null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits for work on other threads, running what it posts to the main looper. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, before the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each round runs what background threads posted to the main looper, such as a decoded
            // bitmap.
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The page's callback: records each answer. */
    public static class Callback implements JSCallback {
        /**
         * Copy-on-write because answers can arrive from other threads while the test reads them.
         */
        public final List<Object> answers = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Kept-alive answers are recorded the same way, so a test sees every call in order.
            answers.add(data);
        }
    }
}
