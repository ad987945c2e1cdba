/*
 * Tests BitmapUtils.bmpToByteArray's search for a JPEG quality under a byte limit, using
 * Robolectric's native graphics so encoding gives real sizes. Each limit comes from encoding a
 * seeded noise image directly.
 */
package net.zalvevia.question.sdk.utils;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    /**
     * Noise compresses poorly, which spreads the sizes across qualities. Seed 7 draws the same
     * image on every run, and the 0xFF000000 OR keeps each pixel opaque.
     */
    private static Bitmap noise() {
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    @Test
    public void searchFindsAQualityThatFitsAndKeepsWhatAlreadyFits() {
        Bitmap bitmap = noise();
        byte[] best = jpeg(bitmap, 100);
        byte[] worst = jpeg(bitmap, 0);
        // With room above the quality-100 size, that encoding must come back as is. With a limit
        // below the quality-0 size, which nothing can meet, the quality-0 encoding must come back.
        assertArrayEquals(best, BitmapUtils.bmpToByteArray(bitmap, Bitmap.CompressFormat.JPEG, false, best.length + 1));
        assertArrayEquals(worst, BitmapUtils.bmpToByteArray(bitmap, Bitmap.CompressFormat.JPEG, false, worst.length - 1));
        for (int quality = 1; quality < 100; quality++) {
            // Each limit can be met at quality q, so the search must find some encoding that fits.
            // For example, if q gives N bytes, the limit is N+1.
            long max = jpeg(bitmap, quality).length + 1;
            int size = BitmapUtils.bmpToByteArray(bitmap, Bitmap.CompressFormat.JPEG, false, max).length;
            assertTrue("quality " + quality + ": " + size + " > " + max, size <= max);
        }
    }
}
