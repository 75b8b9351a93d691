/*
 * Provides one shared executor that hands each command to a single-thread service, whose one
 * thread is named background.
 */
package refs;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work in order on one daemon thread.
public final class BackgroundExecutor implements Executor {

    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "background");
        // A daemon thread does not keep the JVM alive once all other threads have ended.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
