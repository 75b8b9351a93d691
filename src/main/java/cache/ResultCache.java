package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Scan results kept between calls; emptied on every scanner release.
public final class ResultCache {

    /**
     * As a ConcurrentHashMap, it takes no null key or value.
     */
    public static final Map<Object, Object> entries = new ConcurrentHashMap<>();
}
