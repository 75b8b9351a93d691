/*
 * Implements a one-shot task. Settle records exactly one outcome (a result, an exception or a
 * cancellation) under the task's lock. It then drains the listener queue, and each entry delivers
 * that outcome on its own executor. Adding a listener also enqueues it and flushes, so a listener
 * added after completion fires at once, while one added earlier waits for settle. The continuation
 * methods return the entry's own result task, which completes only after the continuation has run.
 */
package tasks;

import common.Checks;

import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Function;

public class TaskImpl implements Task {

    /**
     * A concurrent queue lets adders and the flusher work without a shared lock, and poll hands
     * each entry to exactly one flusher.
     */
    public final Queue<ListenerEntry> listeners = new ConcurrentLinkedQueue<>();

    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        settle(result, null, false);
    }

    public void fail(Exception exception) {
        settle(null, Checks.notNull(exception), false);
    }

    public void cancel() {
        settle(null, null, true);
    }

    private void settle(Object result, Exception exception, boolean canceled) {
        synchronized (this) {
            // A second completion throws, so setResult, fail and cancel together may succeed only
            // once.
            Checks.checkState("Task is already complete", !complete);
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            this.complete = true;
        }
        // Flushing happens outside the lock, so listener code run by an immediate executor never
        // holds it.
        flushListeners();
    }

    // Hands every queued entry its outcome once the task is complete; before that it does nothing.
    public void flushListeners() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        ListenerEntry entry;
        while ((entry = listeners.poll()) != null) {
            entry.deliver(this);
        }
    }

    private Task queue(ListenerEntry entry) {
        listeners.add(entry);
        // Flushing right after adding covers a task that is already complete; before completion
        // the flush returns at once and the entry waits.
        flushListeners();
        return this;
    }

    @Override
    public Task addSuccessListener(Executor executor, SuccessListener listener) {
        return queue(new ListenerEntry(0, executor, listener, null));
    }

    @Override
    public Task addFailureListener(Executor executor, FailureListener listener) {
        return queue(new ListenerEntry(15, executor, listener, new Object()));
    }

    @Override
    public Task continueWithTask(Executor executor, Function continuation) {
        ContinuationTask entry = new ContinuationTask(executor, continuation);
        queue(entry);
        return entry.resultTask;
    }

    @Override
    public Task onSuccessTask(Executor executor, TaskContinuation continuation) {
        ListenerEntry entry = new ListenerEntry(16, executor, null, continuation);
        queue(entry);
        return entry.resultTask;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    // A failure is rethrown wrapped, so a continuation that reads it fails with the original cause.
    @Override
    public synchronized Object getResult() {
        Checks.checkState("Task is not yet complete", complete);
        // Cancellation is checked first, so a canceled task throws CancellationException rather
        // than a wrapped exception.
        if (canceled) {
            throw new CancellationException("Task is already canceled");
        }
        if (exception != null) {
            throw new TaskExecutionException(exception);
        }
        return result;
    }
}
