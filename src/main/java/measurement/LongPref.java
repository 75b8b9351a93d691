/*
 * Reads and writes one long under a fixed key in the prefs' shared preferences, giving 0 when the
 * key is unset; writes go through apply.
 */
package measurement;

public final class LongPref {

    public final MeasurementPrefs prefs;
    public final String key;

    public LongPref(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long get() {
        return prefs.getPrefs().getLong(key, 0L);
    }

    public void set(long value) {
        prefs.getPrefs().edit().putLong(key, value).apply();
    }
}
