/*
 * Handles the result of registering one trigger URI with the measurement frontend. On success, it
 * stores the URI's timestamp in preferences under the URI's source. On failure, it changes the
 * frontend's shared queue and backoff state, then schedules a retry.
 */
package androidx.camera.core.impl;

import measurement.DelayedTask;
import measurement.MeasurementFrontend;
import measurement.TriggerUri;

/** The result of registering triggerUri for frontend. */
public final class TriggerUriCallback {

    public final MeasurementFrontend frontend;
    public final TriggerUri triggerUri;

    public TriggerUriCallback(MeasurementFrontend frontend, TriggerUri triggerUri) {
        this.frontend = frontend;
        this.triggerUri = triggerUri;
    }

    public void onSuccess() {
        frontend.app.prefs.setTriggerUriTimestamp(triggerUri.source, triggerUri.timestamp);
    }

    // Frees the queue, doubles the backoff and retries the URI after backoff seconds.
    public void onFailure(Throwable cause) {
        frontend.app.log.error.logArgs(triggerUri.uri, cause, "Failed to register trigger URI");
        frontend.registering = false;
        frontend.backoff *= 2;
        frontend.getPendingTriggerUris().add(triggerUri);
        // The kind 1 retry task is created once and then reused, so each later failure reschedules
        // that same task.
        if (frontend.retryTask == null) {
            frontend.retryTask = new DelayedTask(frontend, frontend.app, 1);
        }
        // For example, a backoff of 2 is doubled to 4 above, and the retry is posted after 4000
        // ms.
        frontend.retryTask.schedule(frontend.backoff * 1000L);
    }
}
