package apimanager;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs the connection work of every API on its looper; a key leaves connections when its API goes. */
public final class ApiManager extends Handler {

    /**
     * As a ConcurrentHashMap, it takes no null key or value.
     */
    public final Map<ApiKey, ApiConnection> connections = new ConcurrentHashMap<>();

    public ApiManager(Looper looper) {
        super(looper);
    }
}
