package app.measurement.task;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** The outcome of registering a trigger URI with the platform. */
public final class RegistrationFuture extends CompletableFuture<Object> {

    public void addListener(Runnable listener, Executor executor) {
        // The listener runs on executor once the future completes, whether it succeeded or failed.
        whenComplete((result, failure) -> executor.execute(listener));
    }
}
