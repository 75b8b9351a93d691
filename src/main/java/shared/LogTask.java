/*
 * Captures an event, its name and a session id, so that the log call can be posted to an executor
 * and run later.
 */
package shared;

import events.LogEvent;

// Kind 0 hands the event to the logger.
public class LogTask implements Runnable {

    public final EventLogger logger;
    public final LogEvent event;
    public final EventName name;
    public final String sessionId;
    public final int kind;

    public LogTask(EventLogger logger, LogEvent event, EventName name, String sessionId, int kind) {
        this.logger = logger;
        this.event = event;
        this.name = name;
        this.sessionId = sessionId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Passes the session id captured at construction, not the logger's own id.
        logger.log(event, name, sessionId);
    }
}
