package scanner;

import app.measurement.task.MeasurementTask;

import shared.EventLogger;

import tasks.Task;
import tasks.TaskSource;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// A barcode scanner over the native engine, shared by refCount users; its creator holds the first.
public class ScannerSession {

    public static boolean closedOnce;

    // Set while a release is pending; the last release clears it.
    public final AtomicBoolean closed = new AtomicBoolean();

    /**
     * Starts at 1 for the creator; each acquire() adds one.
     */
    public final AtomicInteger refCount = new AtomicInteger(1);

    public final NativeEngine engine;

    // Bitmask of the barcode formats to scan.
    public final int options;

    public final boolean thick;

    public final EventLogger logger;

    public final Executor executor;

    public ScannerSession(NativeEngine engine, int options, boolean thick, EventLogger logger, Executor executor) {
        this.engine = engine;
        this.options = options;
        this.thick = thick;
        this.logger = logger;
        this.executor = executor;
    }

    public void acquire() {
        refCount.incrementAndGet();
    }

    public Task release() {
        // Set before the work is queued, so the flag is already up when the executor runs it.
        closed.set(true);
        TaskSource taskSource = new TaskSource();
        executor.execute(new MeasurementTask(19, this, taskSource));
        // The caller gets the task of taskSource, which the queued work holds.
        return taskSource.task;
    }
}
