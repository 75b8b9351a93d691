/*
 * Runs posted tasks one at a time, in posting order, on its own handler thread, and checks that
 * callers are on that thread.
 */
package measurement;

import android.os.Handler;
import android.os.HandlerThread;

import common.Checks;

public class WorkerThread extends Component {

    public final HandlerThread thread = new HandlerThread("Measurement Worker");

    public final Handler handler;

    public WorkerThread(MeasurementApp app) {
        super(app);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public void checkOnWorker() {
        Checks.checkState("Call expected from worker thread", Thread.currentThread() == thread);
    }
}
