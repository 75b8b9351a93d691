package measurement;

import android.os.Binder;

import app.measurement.task.MeasurementTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The measurement service's binder: it serves the apps' calls and runs property tasks on its own thread. */
public class ServiceTaskHost extends Binder {

    public final UploadController controller = new UploadController();
    /**
     * A single thread, so property tasks run one at a time, in order.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Unlike property tasks, these calls run on the caller's thread.
     */
    public String getAppInstanceId(String appId) {
        return record(appId).instanceId;
    }

    public void setSessionStart(String appId, long sessionStart) {
        record(appId).sessionStart = sessionStart;
    }

    public List<TriggerUri> getTriggerUris(String appId) {
        // Returns a copy, so the caller cannot change the record's list.
        return new ArrayList<>(record(appId).triggerUris);
    }

    public void setConditionalProperty(ConditionalProperty property) {
        worker.execute(new MeasurementTask(this, property));
    }

    // An app that calls in is known from then on.
    AppRecord record(String appId) {
        // Creates the map on first use.
        controller.ensureReady();
        // computeIfAbsent makes one record per app even with concurrent callers.
        return controller.apps.computeIfAbsent(appId, AppRecord::new);
    }
}
