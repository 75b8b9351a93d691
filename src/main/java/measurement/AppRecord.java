/*
 * Per-app state: an instance id generated randomly once for each record, plus thread-safe
 * collections of conditional properties and trigger URIs.
 */
package measurement;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppRecord {

    public final String appId;
    public final String instanceId = UUID.randomUUID().toString();
    public final Map<String, ConditionalProperty> properties = new ConcurrentHashMap<>();
    public final List<TriggerUri> triggerUris = new CopyOnWriteArrayList<>();
    /**
     * volatile makes a session start written on one thread visible to readers on other threads.
     */
    public volatile long sessionStart;

    public AppRecord(String appId) {
        this.appId = appId;
    }
}
