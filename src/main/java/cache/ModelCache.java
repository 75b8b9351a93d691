package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Loaded scanning models; emptied on every scanner release.
public final class ModelCache {

    /**
     * As a ConcurrentHashMap, it takes no null key or value.
     */
    public static final Map<Object, Object> entries = new ConcurrentHashMap<>();
}
