/*
 * Keeps the service's per-app records in a map created on first use, and stores conditional
 * properties in a record keyed by their attribute's name.
 */
package measurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The service's store of apps and their conditional properties. */
public class UploadController {

    public Map<String, AppRecord> apps;

    public synchronized void ensureReady() {
        if (apps == null) {
            apps = new ConcurrentHashMap<>();
        }
    }

    public AppRecord loadApp(String appId) {
        // Needs ensureReady first; returns null for an unknown app.
        return apps.get(appId);
    }

    public void saveConditionalProperty(ConditionalProperty property, AppRecord record) {
        record.properties.put(property.attribute.name, property);
    }

    public void clearConditionalProperty(ConditionalProperty property, AppRecord record) {
        record.properties.remove(property.attribute.name);
    }
}
