/*
 * Runs MeasurementTask with a reference queue and its registry set on a daemon thread. The thread
 * is expected to end with the set empty, after one reference is collected by the GC and one was
 * already removed and enqueued by hand.
 */
package refs;

import static org.junit.Assert.*;

import app.measurement.task.MeasurementTask;

import java.lang.ref.ReferenceQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class DrainTest {

    @Test
    public void drainRemovesCollectedAndSkipsRemoved() throws Exception {
        ReferenceQueue queue = new ReferenceQueue();
        Set set = ConcurrentHashMap.newKeySet();
        // One handled elsewhere: out of its registry and already enqueued
        TrackedReference skipped = new TrackedReference(new Object(), queue, set);
        set.remove(skipped);
        skipped.enqueue();
        new TrackedReference(new Object(), queue, set);
        Thread thread = new Thread(new MeasurementTask(18, queue, set));
        thread.setDaemon(true);
        thread.start();
        // Forcing collection for at most 100 rounds of 100 ms bounds the wait at about ten
        // seconds.
        for (int i = 0; i < 100 && thread.isAlive(); i++) {
            System.gc();
            thread.join(100);
        }
        assertFalse(thread.isAlive());
        assertTrue(set.isEmpty());
    }
}
