package measurement;

import android.util.Log;

/** One level of the measurement log (tag FA); arguments follow the message as "message: a, b". */
public final class LogChannel {

    /**
     * An android.util.Log priority, such as Log.WARN.
     */
    public final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    /**
     * Prints "message: arg". Concatenation turns a null arg into the text null.
     */
    public void logArg(Object arg, String message) {
        log(message + ": " + arg);
    }

    public void logArgs(Object arg1, Object arg2, String message) {
        log(message + ": " + arg1 + ", " + arg2);
    }

    /**
     * Same output as logArg.
     */
    public void record(Object arg, String message) {
        logArg(arg, message);
    }
}
