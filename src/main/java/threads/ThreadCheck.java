/*
 * Tells whether the calling thread is the main looper's thread.
 */
package threads;

import android.os.Looper;

public final class ThreadCheck {

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
