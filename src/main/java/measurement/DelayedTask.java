/*
 * Runs one of three frontend jobs on the main looper after a delay. schedule records the time and
 * posts a MeasurementTask that wraps this task. execute then chooses the job by kind.
 */
package measurement;

import android.os.Handler;
import android.os.Looper;

import app.measurement.task.MeasurementTask;

/** Kind 0 fetches trigger URIs, kind 1 retries registering them, kind 2 reads the TCF data again. */
public class DelayedTask extends ScheduledRunnable {

    public final MeasurementFrontend frontend;
    public final MeasurementApp app;
    public final int kind;

    public DelayedTask(MeasurementFrontend frontend, MeasurementApp app, int kind) {
        this.frontend = frontend;
        this.app = app;
        this.kind = kind;
    }

    public void schedule(long delay) {
        // scheduledAt is the time schedule was called, not the time the task will run.
        scheduledAt = System.currentTimeMillis();
        // Each call creates a new Handler on the main looper, so this works from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new MeasurementTask(this, app), delay);
    }

    @Override
    public void execute() {
        switch (kind) {
            case 0:
                frontend.fetchTriggerUris();
                return;
            case 1:
                frontend.processTriggerUris();
                return;
            // Any kind other than 0 or 1 ends up here and reads the TCF data.
            default:
                frontend.readTcfData();
        }
    }
}
