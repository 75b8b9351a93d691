package measurement;

import android.os.Bundle;

public class EventParcel {

    public final String name;
    public final Bundle params;
    public final String origin;
    public final long timestamp;
    // The app the event was logged for, when not the app's own.
    public String appId;

    /**
     * appId starts as null and is set afterwards when needed.
     */
    public EventParcel(String name, Bundle params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
