/*
 * Sends each broadcast, based on the suffix of its action, to measurement work on the app's worker
 * thread.
 */
package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Fetches trigger URIs when some are available and schedules an upload when batches are. */
public class AppReceiver extends BroadcastReceiver {

    public final MeasurementApp app;

    public AppReceiver(MeasurementApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", which matches neither suffix, so that
        // broadcast is ignored.
        String action = String.valueOf(intent.getAction());
        if (action.endsWith(".TRIGGERS_AVAILABLE")) {
            app.worker.post(app.frontend::fetchTriggerUris);
        } else if (action.endsWith(".BATCHES_AVAILABLE")) {
            // Flags.get ignores its argument, so passing null still gives the 5000 ms default
            // delay.
            app.worker.post(() -> app.uploadScheduler.scheduleUpload((Long) Flags.UPLOAD_DELAY.get(null)));
        }
    }
}
