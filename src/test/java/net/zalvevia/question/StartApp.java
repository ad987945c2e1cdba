/*
 * Runs the app start as a manual tool under Robolectric's native graphics, rather than as a set of
 * assertions. It builds the splash from a launcher intent and polls for the activity the splash
 * starts. It then builds that page from the started intent, adds a QR code component the way the
 * page bundle would, and writes each screen's decor view to a PNG. The only failure it raises is a
 * splash that starts nothing within about thirty seconds of looper time.
 */
package net.zalvevia.question;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the launcher activity under the manifest's Application, then each activity that
 * it starts. Prints the chain and saves a PNG of each screen to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A real launcher intent, so the splash sees the same action and category as when it is
        // opened from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("net.zalvevia.question", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One second of looper time lets the splash put up its first screen before it is captured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(splash, "1-splash");
        StringBuilder chain = new StringBuilder(splash.getClass().getSimpleName());

        Intent next = null;
        // Polls in one-second steps, at most 30 of them, so a splash that waits up to that long
        // for its ad still gets to hand over.
        for (int s = 0; s < 30 && next == null; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash started no activity");
        }
        // Built from the exact intent the splash started, so the page receives the same extras,
        // for example from=splash.
        Activity page = Robolectric.buildActivity(WXPageActivity.class, next).setup().get();
        // The page's part: the JS bundle would lay out its components; one shows the page's URL as a QR code.
        AbsWeexActivity.mInstance.createComponent("qr-code-image", Collections.singletonMap("qrCodeContent",
                WXApplication.getAppPreferences().getString("launch_url", null)));
        // Runs whatever the new component posted to the main looper before the screen is captured.
        ShadowLooper.idleMainLooper();
        chain.append(" → ").append(page.getClass().getSimpleName()).append(" ").append(extras(next));
        save(page, "2-page");
        System.out.println(chain);
    }

    private static String extras(Intent intent) {
        StringBuilder s = new StringBuilder("(");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                // The builder already holds "(", so a length above 1 means an entry has been
                // written and a comma is needed; two extras print as (a=1, b=2).
                s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return s.append(')').toString();
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Sized from the decor view that setup() laid out; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first save; mkdirs returns false without an error when the
        // directory already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
