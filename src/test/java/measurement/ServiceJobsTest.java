/*
 * Exercises the app's side of AppMeasurementService: trigger URI registration and its backoff,
 * conditional properties sent to the service, reconnecting after a failed connection, and the
 * upload job. Before each test, the service's host is made the binder that bindService returns, so
 * the app under test and the assertions share one object. Tests start an app through StartupTest
 * and post tasks to the app's worker. They then wait on the service's own worker before reading
 * the service's records.
 */
package measurement;

import static measurement.StartupTest.drain;
import static measurement.StartupTest.onWorker;
import static measurement.StartupTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import app.measurement.task.MeasurementTask;
import result.ConnectResult;

import java.util.Arrays;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    final Context context = RuntimeEnvironment.getApplication();
    ServiceTaskHost host;

    @Before
    public void bindToTheService() {
        // TriggerRegistrar.registered is static and collects URIs across tests, so it is emptied
        // before each one.
        TriggerRegistrar.registered.clear();
        host = Robolectric.setupService(AppMeasurementService.class).host;
        // Any bindService to AppMeasurementService now hands back this host.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AppMeasurementService.class), host);
    }

    MeasurementApp startConnected() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        // Idling the main looper delivers the bind result, and the drain then waits for the worker
        // tasks that it posts.
        shadowOf(Looper.getMainLooper()).idle();
        drain(app);
        return app;
    }

    ConditionalProperty property(String appId, String name, Object value) {
        return new ConditionalProperty(appId, "app", new UserAttribute(1L, value, name, "app"), 1L, true, null, null, 0L, null, 0L, null);
    }

    void serviceDone() throws Exception {
        // Waits for an empty task on the service's worker, so calls queued there before it have
        // been handled when that worker runs tasks in order.
        host.worker.submit(() -> { }).get();
    }

    @Test
    public void triggerUrisNewerThanTheirSourceAreRegisteredInTurn() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        // Source 2 already has timestamp 50, so the source-2 URI at 50 is not newer and is
        // skipped. Source 1's URIs at 10 and 20 are registered in list order, and 20 is left
        // stored for source 1.
        onWorker(app, () -> app.prefs.setTriggerUriTimestamp(2, 50L));
        onWorker(app, new MeasurementTask(9, app.frontend, Arrays.asList(new TriggerUri("https://a.test/1", 1, 10L),
                new TriggerUri("https://a.test/2", 2, 50L), new TriggerUri("https://a.test/3", 1, 20L))));
        assertEquals(Arrays.asList(Uri.parse("https://a.test/1"), Uri.parse("https://a.test/3")), TriggerRegistrar.registered);
        assertEquals(20L, (long) app.prefs.getTriggerUriTimestamps().get(1));
        assertTrue(StartupTest.logged("Successfully registered trigger URI: https://a.test/3"));
        assertFalse(app.frontend.registering);
    }

    @Test
    public void aFailedRegistrationFreesTheQueueAndDoublesTheBackoff() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        // This registration fails: the URI stays pending, no timestamp is stored, the registering
        // flag is cleared and the backoff becomes 2.
        onWorker(app, new MeasurementTask(9, app.frontend, Arrays.asList(new TriggerUri("http://a.test/1", 1, 10L))));
        assertFalse(app.frontend.registering);
        assertEquals(2, app.frontend.backoff);
        assertEquals(1, app.frontend.getPendingTriggerUris().size());
        assertEquals(0, app.prefs.getTriggerUriTimestamps().size());
    }

    @Test
    public void clearingAConditionalPropertyRemovesItOnTheService() throws Exception {
        MeasurementApp app = startConnected();
        AppRecord record = host.controller.loadApp("1:1:android:a");
        record.properties.put("p", property("1:1:android:a", "p", "v"));
        Bundle bundle = new Bundle();
        bundle.putString("name", "p");
        bundle.putString("app_id", "1:1:android:a");
        // An expired event name of 1bad is refused, so the property stays. The same bundle with
        // the name expired then removes it.
        bundle.putString("expired_event_name", "1bad");
        onWorker(app, new MeasurementTask(app.frontend, bundle));
        serviceDone();
        assertTrue(record.properties.containsKey("p"));
        bundle.putString("expired_event_name", "expired");
        onWorker(app, new MeasurementTask(app.frontend, bundle));
        serviceDone();
        assertFalse(record.properties.containsKey("p"));
    }

    @Test
    public void theServiceSavesPropertiesOnlyForKnownApps() throws Exception {
        startConnected();
        host.setConditionalProperty(property("1:1:android:a", "q", "v"));
        // A property for an app id the controller has no record of is dropped, and loadApp still
        // returns null afterwards.
        host.setConditionalProperty(property("unknown", "q", "v"));
        serviceDone();
        assertEquals("v", host.controller.loadApp("1:1:android:a").properties.get("q").attribute.getValue());
        assertNull(host.controller.loadApp("unknown"));
    }

    @Test
    public void code7777RetriesLaterWhileOtherCodesReconnectAtOnce() throws Exception {
        MeasurementApp app = startConnected();
        RemoteService service = app.remoteService;
        assertSame(host, service.binder);
        // After code 7777 the binder is dropped and exactly one retry waits on the retry executor.
        // After code 8 the app binds again at once and gets the same host back. Each drain, idle,
        // drain sequence lets worker work reach the main looper and come back.
        service.callback.onConnectionFailed(new ConnectResult(7777));
        drain(app);
        shadowOf(Looper.getMainLooper()).idle();
        drain(app);
        assertNull(service.binder);
        assertEquals(1, ((ScheduledThreadPoolExecutor) service.retryExecutor).getQueue().size());
        service.callback.onConnectionFailed(new ConnectResult(8));
        drain(app);
        shadowOf(Looper.getMainLooper()).idle();
        drain(app);
        assertSame(host, service.binder);
    }

    @Test
    public void theUploadJobIsScheduledAndFinished() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Starting the app schedules a job for JobCallback. onStartJob returns true while its work
        // goes on, and after the drain the job is finished without a reschedule.
        assertEquals(new ComponentName(context, JobCallback.class), scheduler.getAllPendingJobs().get(0).getService());
        JobCallback job = Robolectric.setupService(JobCallback.class);
        assertTrue(job.onStartJob(null));
        drain(app);
        ShadowJobService shadow = Shadow.extract(job);
        assertTrue(shadow.getIsJobFinished());
        assertFalse(shadow.getIsRescheduleNeeded());
    }
}
