package measurement;

/** A flag whose value is its default. */
public class Flags {

    // Milliseconds before a connection that failed with 7777 is retried.
    public static final Flags RECONNECT_DELAY = new Flags(5000L);
    // Milliseconds.
    public static final Flags PREFS_PERIOD = new Flags(86400000L);
    public static final Flags TRIGGER_URIS = new Flags(true);
    // Milliseconds before the upload job runs.
    public static final Flags UPLOAD_DELAY = new Flags(5000L);
    // Seconds after boot before trigger URIs are fetched.
    public static final Flags BOOT_DELAY_SECONDS = new Flags(90);

    /**
     * Boxed as given: UPLOAD_DELAY holds a Long and BOOT_DELAY_SECONDS an Integer, so callers'
     * casts must match.
     */
    public final Object value;

    public Flags(Object value) {
        this.value = value;
    }

    public Object get(Object appId) {
        // appId is ignored, so every caller gets the default.
        return value;
    }
}
