/*
 * Wraps the measurement worker thread so messaging code can assert that it is running on that
 * worker.
 */
package messaging;

import measurement.MeasurementApp;
import measurement.WorkerThread;

public class MeasurementScheduler extends WorkerThread {

    public MeasurementScheduler(MeasurementApp app) {
        super(app);
    }

    public void checkOnWorkerThread() {
        checkOnWorker();
    }
}
