/*
 * Checks TaskImpl continuation and listener rules with the IMMEDIATE executor, so callbacks run on
 * the calling thread and outcomes can be asserted right after each call. The done and failed
 * helpers build tasks that are already completed one way or the other.
 */
package tasks;

import static org.junit.Assert.*;

import app.measurement.task.MeasurementTask;
import capture.CaptureResource;
import messaging.PayloadHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TasksTest {

    Executor now = TaskExecutors.IMMEDIATE;

    TaskImpl done(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }

    TaskImpl failed(Exception e) {
        TaskImpl task = new TaskImpl();
        task.fail(e);
        return task;
    }

    @Test
    public void continueWithTaskTakesOutcomeOfReturnedTask() {
        TaskSource source = new TaskSource();
        TaskSource inner = new TaskSource();
        // The continuation picks inner only when the source result is "a". The returned task then
        // stays pending until inner finishes, and takes inner's result.
        TaskImpl result = (TaskImpl) source.task.continueWithTask(now, t -> ((Task) t).getResult().equals("a") ? inner.task : null);
        source.setResult("a");
        assertFalse(result.complete);
        inner.setResult("b");
        assertEquals("b", result.getResult());
    }

    @Test
    public void continuationFailures() {
        IOException cause = new IOException();
        // getResult of a failed task throws the wrapper, which is unwrapped to its cause
        assertSame(cause, failed(cause).continueWithTask(now, t -> ((Task) t).getResult()).getException());
        Error error = new Error();
        // The result fails with an exception whose cause is the Error thrown inside the
        // TaskExecutionException.
        Exception wrapper = done(1).continueWithTask(now, t -> { throw new TaskExecutionException(error); }).getException();
        assertSame(error, wrapper.getCause());
        Exception npe = done(1).continueWithTask(now, t -> null).getException();
        assertEquals("Continuation returned null", npe.getMessage());
    }

    @Test
    public void onSuccessTask() {
        TaskImpl ok = (TaskImpl) done(2).onSuccessTask(now, r -> done((Integer) r * 10));
        assertEquals(20, ok.getResult());
        IOException cause = new IOException();
        List<Object> calls = new ArrayList<>();
        TaskContinuation counting = r -> { calls.add(r); return done(r); };
        // A failed source passes its exception through without calling the continuation. The calls
        // list, checked below, stays empty for both the failed and the canceled source.
        assertSame(cause, failed(cause).onSuccessTask(now, counting).getException());
        TaskImpl canceled = new TaskImpl();
        canceled.cancel();
        assertTrue(((TaskImpl) canceled.onSuccessTask(now, counting)).canceled);
        assertTrue(calls.isEmpty());
        // Cancellation also reaches the result when the continuation throws CancellationException
        // or returns a canceled task.
        assertTrue(((TaskImpl) done(1).onSuccessTask(now, r -> { throw new CancellationException(); })).canceled);
        assertTrue(((TaskImpl) done(1).onSuccessTask(now, r -> canceled)).canceled);
    }

    @Test
    public void failureListener() {
        List<Exception> got = new ArrayList<>();
        TaskImpl task = new TaskImpl();
        task.addFailureListener(now, got::add);
        task.addFailureListener(now, got::add);
        ListenerEntry cleared = task.listeners.peek();
        // Clearing the first entry's listener under the lock on its target means only the second
        // listener fires when the task fails.
        synchronized (cleared.target) {
            cleared.listener = null;
        }
        IOException e = new IOException();
        task.fail(e);
        assertEquals(List.of(e), got);
        // A listener added after the failure runs at once; one added to a successful task never
        // runs.
        task.addFailureListener(now, got::add);
        assertEquals(List.of(e, e), got);
        done(1).addFailureListener(now, got::add);
        assertEquals(2, got.size());
    }

    @Test
    public void successListenerFinishesPendingCompletion() {
        PendingCompletion pending = new PendingCompletion();
        TaskSource source = new TaskSource();
        // The pending task completes only when the source gets its result, not when the listener
        // is added.
        source.task.addSuccessListener(now, new PayloadHolder(8, new PayloadHolder(0, pending)));
        assertFalse(pending.source.task.complete);
        source.setResult("x");
        assertTrue(pending.source.task.complete);
    }

    @Test
    public void sinkReceivesValue() {
        List<Object> got = new ArrayList<>();
        // Run inline, the task hands "v" to the sink.
        now.execute(new MeasurementTask(13, (function.Sink) got::add, "v"));
        assertEquals(List.of("v"), got);
    }

    @Test
    public void onErrorClosesAndRethrowsChecked() {
        IOException thrown = new IOException();
        List<String> closed = new ArrayList<>();
        CaptureResource resource = () -> { closed.add("closed"); throw thrown; };
        try {
            // Closing the resource throws a checked IOException. onError rethrows that exception
            // instead of the RuntimeException it was given, after closing the resource exactly
            // once.
            new PayloadHolder(0, resource).onError(new RuntimeException());
            fail();
        } catch (Exception e) {
            assertSame(thrown, e);
        }
        assertEquals(1, closed.size());
    }
}
