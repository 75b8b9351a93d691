/*
 * Blocks for a future's result without giving up when the thread is interrupted.
 */
package shared;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureResults {

    // Waits through interrupts, then restores the interrupt; a failure comes as ExecutionException.
    public static Object await(Future<?> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    // A CancellationException from get is unchecked, so it passes through
                    // unchanged.
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // The finally block also runs when get throws, so the interrupt flag is restored on
            // failure too.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
