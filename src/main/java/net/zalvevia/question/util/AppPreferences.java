/*
 * Keeps preferences as strings in a map whose keys are lower-cased with the English locale, so
 * lookups ignore case. Boolean, int and double values are stored in their string form. The typed
 * getters parse them back and return the given default when the key is absent. A Bundle of extras
 * can be attached alongside.
 */
package net.zalvevia.question.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppPreferences {
    // hash map of preferences
    private HashMap<String, String> prefs;
    private Bundle preferencesBundleExtras;

    public AppPreferences() {
        super();
        this.prefs = new HashMap<String, String>(20);
    }

    public void setPreferencesBundle(Bundle extras) {
        this.preferencesBundleExtras = extras;
    }

    public void set(String key, String value) {
        // Locale.ENGLISH keeps lower-casing the same on every device locale; under a Turkish
        // locale, "I" would become a dotless i.
        this.prefs.put(key.toLowerCase(Locale.ENGLISH), value);
    }
    public void set(String key, boolean value) {
        set(key, "" + value);
    }
    public void set(String key, int value) {
        set(key, "" + value);
    }

    public void set(String key, double value) {
        set(key, "" + value);
    }

    public Map<String, String> getAll() {
        // Returns the live map itself, so a caller's changes alter the stored preferences.
        return this.prefs;
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        // Boolean.parseBoolean gives true only for "true" in any case; any other stored text gives
        // false.
        if (value != null)
            return Boolean.parseBoolean(value);
        return defaultValue;
    }

    public boolean contains(String key) {
        // A key stored with a null value counts as absent here.
        return (this.getString(key, null) != null);
    }


    public int getInteger(String key, int defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        // Long.decode also reads "0x1F" or "#1F" as 31 and "010" as octal 8. The cast keeps only
        // the low 32 bits, and non-numeric text throws NumberFormatException.
        if (value != null)
            return (int) Long.decode(value).longValue();
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        if (value != null)
            return Double.valueOf(value);
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        if (value != null)
            return value;
        return defaultValue;
    }
}
