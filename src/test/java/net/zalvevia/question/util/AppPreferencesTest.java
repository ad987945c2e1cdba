/*
 * Tests that AppPreferences keys ignore case and that its typed getters parse stored values or
 * give the caller's default for missing keys.
 */
package net.zalvevia.question.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppPreferencesTest {

    @Test
    public void keysIgnoreCaseAndValuesParseWithDefaults() {
        AppPreferences prefs = new AppPreferences();
        prefs.set("Launch_URL", "https://x.example/");
        // The value is set as the string "0x10", and getInteger below must read it as hex, giving
        // 16.
        prefs.set("Retries", "0x10");
        prefs.set("RATIO", 1.5);
        prefs.set("enabled", true);
        assertEquals("https://x.example/", prefs.getString("launch_url", null));
        assertTrue(prefs.contains("LAUNCH_url"));
        assertFalse(prefs.contains("missing"));
        assertEquals(16, prefs.getInteger("retries", 0));
        // A missing key gives the caller's default, 7 here.
        assertEquals(7, prefs.getInteger("missing", 7));
        assertEquals(1.5, prefs.getDouble("ratio", 0), 0);
        assertTrue(prefs.getBoolean("ENABLED", false));
        assertEquals("d", prefs.getString("missing", "d"));
    }
}
