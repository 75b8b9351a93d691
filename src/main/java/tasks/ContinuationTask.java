package tasks;

import java.util.concurrent.Executor;
import java.util.function.Function;

// Runs continuation on the finished task (MeasurementTask kind 14) whatever its outcome.
public class ContinuationTask extends ListenerEntry {

    public final Function continuation;

    public ContinuationTask(Executor executor, Function continuation) {
        // Kind 14 with no listener or target; ListenerEntry gives it a resultTask.
        super(14, executor, null, null);
        this.continuation = continuation;
    }
}
