package measurement;

import android.content.Context;

/** The application context, set by the app when it starts. */
public final class ContextStore {

    /**
     * Null until the app sets it at start.
     */
    public static Context applicationContext;
}
