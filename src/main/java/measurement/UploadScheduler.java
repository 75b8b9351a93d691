/*
 * Schedules the upload job that the job service runs. It also reports whether client upload is
 * possible: only when a job scheduler has been set and the job service is enabled in the manifest.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import com.google.android.gms.internal.measurement.UploadEligibility;

/** Schedules the upload job of the job service. */
public class UploadScheduler extends Component {

    public JobScheduler jobScheduler;

    public UploadScheduler(MeasurementApp app) {
        super(app);
    }

    // Start-up initializes the scheduler itself.
    @Override
    public void register() {
        count();
    }

    public UploadEligibility uploadEligibility() {
        return jobScheduler != null && MeasurementUtils.isEnabled(app.context, JobCallback.class, false)
                ? UploadEligibility.CLIENT_UPLOAD_ELIGIBLE : UploadEligibility.CLIENT_UPLOAD_INELIGIBLE;
    }

    public void scheduleUpload(long delay) {
        app.log.verbose.logArg(delay, "Scheduling upload job, delay in millis");
        // The job id is derived from the package name, so each call replaces the app's pending
        // upload job. Example: a delay of 60000 sets the earliest start to 60 s and the deadline
        // to 120 s.
        jobScheduler.schedule(new JobInfo.Builder(("measurement-upload-" + app.context.getPackageName()).hashCode(),
                new ComponentName(app.context, JobCallback.class)).setMinimumLatency(delay).setOverrideDeadline(delay * 2).build());
    }
}
