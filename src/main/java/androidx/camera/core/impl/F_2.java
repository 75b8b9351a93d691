package androidx.camera.core.impl;

import measurement.DelayedTask;
import measurement.MeasurementFrontend;
import measurement.TriggerUri;

/** The result of registering trigger URI S for frontend T. */
public final class F_2 {

    public final Object T;
    public final Object S;

    public F_2(Object T, Object S) {
        this.T = T;
        this.S = S;
    }

    public void D() {
        TriggerUri uri = (TriggerUri) S;
        ((MeasurementFrontend) T).app.prefs.setTriggerUriTimestamp(uri.source, uri.timestamp);
    }

    // Frees the queue, doubles the backoff and retries the URI after backoff seconds.
    public void R(Throwable cause) {
        MeasurementFrontend frontend = (MeasurementFrontend) T;
        TriggerUri uri = (TriggerUri) S;
        frontend.app.log.error.logArgs(uri.uri, cause, "Failed to register trigger URI");
        frontend.registering = false;
        frontend.backoff *= 2;
        frontend.getPendingTriggerUris().add(uri);
        if (frontend.retryTask == null) {
            frontend.retryTask = new DelayedTask(frontend, frontend.app, 1);
        }
        frontend.retryTask.schedule(frontend.backoff * 1000L);
    }
}
