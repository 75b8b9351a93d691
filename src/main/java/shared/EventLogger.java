/*
 * Writes named events to Android's info log with a session id; each instance generates its own
 * random UUID.
 */
package shared;

import android.util.Log;

import events.LogEvent;

import java.util.UUID;

public class EventLogger {

    private final String sessionId = UUID.randomUUID().toString();

    public String sessionId() {
        return sessionId;
    }

    public void log(LogEvent event, EventName name, String sessionId) {
        Log.i("EventLogger", name + ": " + sessionId + ", " + event);
    }
}
