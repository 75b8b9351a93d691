package measurement;

/** The start time of the current session, sent to the service. */
public final class SessionPref {

    public final MeasurementPrefs prefs;

    public SessionPref(MeasurementPrefs prefs) {
        this.prefs = prefs;
    }

    public long read() {
        // 0 when no session start was written.
        return prefs.getPrefs().getLong("session_start", 0L);
    }

    public void write(long start) {
        // Written with apply, so the disk write happens in the background.
        prefs.getPrefs().edit().putLong("session_start", start).apply();
    }
}
