package camera;

import android.os.Handler;

/** The handler that a wrapper below API 28 runs its callbacks on. */
public class HandlerCallbacks {

    /**
     * Fixed at construction, so every callback uses this one handler.
     */
    public final Handler handler;

    public HandlerCallbacks(Handler handler) {
        this.handler = handler;
    }
}
