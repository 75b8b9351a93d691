package exec;

import java.util.concurrent.Executor;

// Runs each command on the calling thread.
public final class ImmediateExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // Runs synchronously, so an exception from the command reaches the caller of execute.
        command.run();
    }
}
