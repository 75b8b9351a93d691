/*
 * Runs the upload job that the system schedules. Each start hands the job's parameters to a task
 * on the current app's worker and reports the job as still running. finishJob later ends the job
 * without asking for it to be rescheduled.
 */
package measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.measurement.task.MeasurementTask;
import callbacks.SharedCallback;

/** The upload job service: the app's worker handles each job and then finishes it. */
public class JobCallback extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        MeasurementApp app = MeasurementApp.instance;
        // With no app yet, the job is reported as already done.
        if (app == null) {
            return false;
        }
        app.worker.post(new MeasurementTask(12, new SharedCallback(0, this), params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public void finishJob(JobParameters params) {
        jobFinished(params, false);
    }
}
