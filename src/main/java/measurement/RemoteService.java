/*
 * Connects to the measurement service and forwards calls to its binder, all on the worker thread.
 * Each request becomes a Runnable. send runs it at once when a binder is held; otherwise it queues
 * the call and starts binding. ServiceCallback posts the connection back to the worker, where
 * onConnected stores the binder and runs the queued calls in the order they were sent.
 */
package measurement;

import android.content.Context;
import android.content.Intent;

import app.measurement.task.MeasurementTask;
import result.ConnectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/** The connection to the measurement service; calls wait in a queue until it is bound. */
public class RemoteService extends Component {

    /**
     * Set only by onConnected and cleared by reset or a disconnection.
     */
    public ServiceTaskHost binder;
    public ScheduledExecutorService retryExecutor;
    /**
     * True once bindService has accepted the request, even before the connection arrives.
     */
    public boolean bound;
    public final ServiceCallback callback = new ServiceCallback(this);
    public final List<Runnable> queue = new ArrayList<>();

    public RemoteService(MeasurementApp app) {
        super(app);
    }

    public void requestAppInstanceId(AtomicReference<String> result) {
        send(() -> result.set(binder.getAppInstanceId(appId())));
    }

    public void sendSessionData(long sessionStart) {
        send(() -> binder.setSessionStart(appId(), sessionStart));
    }

    public void sendConditionalProperty(ConditionalProperty property) {
        send(() -> binder.setConditionalProperty(property));
    }

    public void requestTriggerUris(MeasurementFrontend frontend) {
        // The URI list is handed back to the worker as a task for the frontend.
        send(() -> app.worker.post(new MeasurementTask(9, frontend, binder.getTriggerUris(appId()))));
    }

    String appId() {
        // Goes through getIdentity, so identity must already be ready when a queued call finally
        // runs.
        return app.getIdentity().getGoogleAppId();
    }

    void send(Runnable call) {
        checkOnWorker();
        if (binder != null) {
            call.run();
        } else {
            queue.add(call);
            connectIfNeeded();
        }
    }

    public void connectIfNeeded() {
        checkOnWorker();
        // Skipped while a binder is held or a bind is pending, so repeated sends bind only once.
        if (binder == null && !bound) {
            bound = app.context.bindService(new Intent(app.context, AppMeasurementService.class), callback, Context.BIND_AUTO_CREATE);
            if (!bound) {
                // A refused bind is reported like any failed connection.
                callback.onConnectionFailed(new ConnectResult(7777));
            }
        }
    }

    public void reset() {
        if (bound) {
            // Unbinds only when a bind was accepted; both fields are then cleared, so
            // connectIfNeeded can bind again.
            app.context.unbindService(callback);
        }
        bound = false;
        binder = null;
    }

    public void reconnect() {
        reset();
        connectIfNeeded();
    }

    public void onConnected(ServiceTaskHost host) {
        checkOnWorker();
        binder = host;
        for (Runnable call : queue) {
            call.run();
        }
        // Cleared only after every queued call has run.
        queue.clear();
    }
}
