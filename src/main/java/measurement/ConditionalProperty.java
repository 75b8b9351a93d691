/*
 * An immutable record of one conditional user property. It holds the app and origin that set it,
 * the attribute, when it was created, whether it is active, its trigger event name, and the event
 * parcels and durations for time-out, trigger and expiry.
 */
package measurement;

/** A user property set once its trigger event happens; its attribute carries the name and value. */
public class ConditionalProperty {

    public final String appId;
    public final String origin;
    public final UserAttribute attribute;
    public final long creationTimestamp;
    /**
     * active cannot change after construction, so a change of state needs a new record.
     */
    public final boolean active;
    public final String triggerEventName;
    public final EventParcel timedOutEvent;
    public final long triggerTimeout;
    public final EventParcel triggeredEvent;
    public final long timeToLive;
    public final EventParcel expiredEvent;

    /**
     * Takes all eleven values in field order, and checks none of them for null or range.
     */
    public ConditionalProperty(String appId, String origin, UserAttribute attribute, long creationTimestamp, boolean active,
            String triggerEventName, EventParcel timedOutEvent, long triggerTimeout, EventParcel triggeredEvent, long timeToLive,
            EventParcel expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.attribute = attribute;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
