/*
 * Reads and writes one string under a fixed key in the shared preferences of a measurement prefs
 * object.
 */
package prefs;

import measurement.MeasurementPrefs;

public final class StringPref {

    public final MeasurementPrefs prefs;
    public final String key;

    public StringPref(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String get() {
        // Returns null when nothing is stored under the key.
        return prefs.getPrefs().getString(key, null);
    }

    // Null removes the value.
    public void set(String value) {
        prefs.getPrefs().edit().putString(key, value).apply();
    }
}
