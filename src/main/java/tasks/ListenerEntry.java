package tasks;

import app.measurement.task.MeasurementTask;

import java.util.concurrent.Executor;

/**
 * One queued listener of a task. kind 0 is a SuccessListener, 1 a TaskListener (cancellation),
 * 15 a FailureListener and 16 an onSuccessTask continuation (target), whose own outcome goes to
 * resultTask through the three listener methods. ContinuationTask is kind 14.
 */
public class ListenerEntry implements SuccessListener, FailureListener, TaskListener {

    public final int kind;

    public final Executor executor;

    // Cleared (set to null) under the lock on target, after which nothing is delivered.
    public volatile Object listener;

    public final Object target;

    public final TaskImpl resultTask;

    public ListenerEntry(int kind, Executor executor, Object listener, Object target) {
        this.kind = kind;
        this.executor = executor;
        this.listener = listener;
        this.target = target;
        // Only kinds 14 and 16 get a resultTask, so the three listener methods apply only to those
        // kinds.
        this.resultTask = kind == 14 || kind == 16 ? new TaskImpl() : null;
    }

    public ListenerEntry(Executor executor, TaskListener listener) {
        this(1, executor, listener, null);
    }

    void deliver(TaskImpl task) {
        switch (kind) {
            case 0:
                // Success means neither canceled nor failed; a null result still counts as
                // success.
                if (!task.canceled && task.exception == null) {
                    // listener is read when the lambda runs, not when it is posted.
                    executor.execute(() -> ((SuccessListener) listener).onSuccess(task.result));
                }
                return;
            case 1:
                // A kind 1 entry sees only cancellation; success and failure reach it as nothing.
                if (task.canceled) {
                    executor.execute(() -> ((TaskListener) listener).onCanceled());
                }
                return;
            case 15:
                if (task.exception != null) {
                    executor.execute(new MeasurementTask(15, task, this));
                }
                return;
            case 16:
                // Posted whatever the outcome, unlike kinds 0, 1 and 15.
                executor.execute(new MeasurementTask(16, task, this));
                return;
            default:
                // Kind 14 and any other kind are also posted for every outcome.
                executor.execute(new MeasurementTask(14, task, this));
        }
    }

    @Override
    public void onSuccess(Object result) {
        resultTask.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        resultTask.fail(exception);
    }

    @Override
    public void onCanceled() {
        resultTask.cancel();
    }
}
