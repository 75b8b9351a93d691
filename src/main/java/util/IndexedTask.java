package util;

import app.measurement.task.MeasurementTask;
import measurement.RemoteService;
import measurement.ServiceCallback;

/** Kind 18 reconnects the service of a failed connection task on its app's worker. */
public final class IndexedTask implements Runnable {

    public final int kind;
    public final Object task;

    public IndexedTask(int kind, Object task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        // task must be a MeasurementTask whose secondArg is a ServiceCallback, or these casts
        // throw ClassCastException.
        RemoteService service = ((ServiceCallback) ((MeasurementTask) task).secondArg).service;
        // Posted, so reconnect runs on the worker, not on the calling thread.
        service.app.worker.post(service::reconnect);
    }
}
