/*
 * Supplies the start-up helpers that the other measurement and messaging tests import, and checks
 * what start-up leaves behind. start prepares the host, builds a MeasurementApp and drains its
 * worker; drain and onWorker sync with that worker; logged searches the FA log tag. The tests read
 * stored preferences, log lines and app state after start-up, an app id change, manifest metadata,
 * a stored disable, and tasks run on the worker.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import app.measurement.task.MeasurementTask;
import init.InitOptions;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    // Waits for the worker, and for what its tasks post.
    public static void drain(MeasurementApp app) throws InterruptedException {
        // Each latch is queued behind whatever the worker already holds. Three rounds therefore
        // let tasks posted by tasks, two layers deep, finish. A round that passes its 10 second
        // limit fails the test.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            app.worker.post(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }
    }

    public static void onWorker(MeasurementApp app, Runnable task) throws InterruptedException {
        // The task is queued like any other worker task; drain then waits for it and for what it
        // posts.
        app.worker.post(task);
        drain(app);
    }

    // The host's part, which an app's manifest does: permissions granted, components present.
    public static void host(Application context) {
        shadowOf(context).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        // The IfNotPresent variants let start run several times in one test, as some tests do,
        // without adding a component twice.
        packageManager.addReceiverIfNotPresent(new ComponentName(context, AppReceiver.class));
        packageManager.addServiceIfNotPresent(new ComponentName(context, AppMeasurementService.class));
        packageManager.addServiceIfNotPresent(new ComponentName(context, JobCallback.class));
    }

    // An app that may upload.
    public static MeasurementApp start(String appId) throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        host(context);
        // Each call builds a new MeasurementApp on the same application. Preferences stored by an
        // earlier start in a test are therefore seen by the next.
        MeasurementApp app = new MeasurementApp(context, appId, new InitOptions("app", null));
        drain(app);
        return app;
    }

    public static boolean logged(String message) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void startUpStoresTheAppAndLogsItsVersion() throws Exception {
        // Naming this package in the debug property turns on the faster debug event logging
        // checked below.
        ShadowSystemProperties.override("debug.firebase.analytics.app", RuntimeEnvironment.getApplication().getPackageName());
        MeasurementApp app = start("1:1:android:a");
        SharedPreferences prefs = app.prefs.getPrefs();
        assertTrue(prefs.getBoolean("has_been_opened", false));
        assertEquals("1:1:android:a", prefs.getString("gmp_app_id", null));
        // The stored first-open time equals the app's own start time.
        assertEquals(app.startTime, app.prefs.firstOpenTime.get());
        assertTrue(app.prefs.initComplete.get());
        assertTrue(app.started);
        assertTrue(logged("App measurement initialized, version: 130000"));
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.startsWith("Faster debug mode event logging enabled")));
        assertFalse(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.startsWith("Not all components")));
    }

    @Test
    public void aChangedAppIdClearsThePrefsButMeasurementEnabled() throws Exception {
        // Stores one key that must survive an app id change and one that must not, before starting
        // again with app id b.
        start("1:1:android:a").prefs.getPrefs().edit().putBoolean("measurement_enabled", true).putString("other", "x").commit();
        SharedPreferences prefs = start("1:1:android:b").prefs.getPrefs();
        assertTrue(logged("Rechecking which service to use due to a GMP App Id change"));
        assertEquals("1:1:android:b", prefs.getString("gmp_app_id", null));
        assertTrue(prefs.getBoolean("measurement_enabled", false));
        assertFalse(prefs.contains("other"));
    }

    @Test
    public void manifestDefaultsSetConsentAndSafelistedEvents() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Bundle metadata = new Bundle();
        metadata.putBoolean("google_analytics_default_allow_analytics_storage", false);
        metadata.putBoolean("google_analytics_default_allow_ad_user_data", true);
        // The safelist is given as a string array resource; the system emailAddressTypes array
        // supplies the four names checked below.
        metadata.putInt("analytics.safelisted_events", android.R.array.emailAddressTypes);
        // Metadata is set on the package's application info before start, so start-up reads it the
        // way it would read the manifest.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metadata;
        MeasurementApp app = start("1:1:android:a");
        // The manifest defaults are stored with consent source -10, and with this metadata the
        // disabled reason is 8.
        assertEquals(-10, app.prefs.getPrefs().getInt("consent_source", 100));
        assertEquals(8, app.getDisabledReason());
        DmaConsent dma = DmaConsent.parse(app.prefs.getPrefs().getString("dma_consent_settings", null));
        assertEquals(-10, dma.source);
        assertEquals(ConsentStatus.GRANTED, dma.statuses.get(ConsentType.AD_USER_DATA));
        assertEquals(Arrays.asList("Home", "Work", "Other", "Custom"), app.identity.safelistedEvents);
        // "Work Fax" is no valid name, so the whole list is dropped.
        metadata.putInt("analytics.safelisted_events", android.R.array.phoneTypes);
        assertNull(start("1:1:android:a").identity.safelistedEvents);
    }

    @Test
    public void aStoredDisableIsLoggedAtStartUp() throws Exception {
        // A stored false for measurement_enabled is logged on the next start and gives disabled
        // reason 3.
        start("1:1:android:a").prefs.getPrefs().edit().putBoolean("measurement_enabled", false).commit();
        MeasurementApp app = start("1:1:android:a");
        assertTrue(logged("App measurement disabled by setAnalyticsCollectionEnabled(false)"));
        assertEquals(3, app.getDisabledReason());
    }

    @Test
    public void setMeasurementEnabledStoresItAndCallsOnEnabled() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        // A task built with a Boolean sets measurement enabled. False is stored in preferences;
        // true logs that it is connecting to the service.
        onWorker(app, new MeasurementTask(app.frontend, Boolean.FALSE));
        assertFalse(app.isEnabled());
        assertFalse(app.prefs.getPrefs().getBoolean("measurement_enabled", true));
        onWorker(app, new MeasurementTask(app.frontend, Boolean.TRUE));
        assertTrue(app.isEnabled());
        assertTrue(logged("Measurement enabled, connecting to the service"));
    }

    @Test
    public void updateAppIdResetsTheIdentityOnlyWhenTheIdChanges() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        app.frontend.appInstanceId.set("instance");
        onWorker(app, new MeasurementTask(10, app.frontend, "id1"));
        // Sending the same id again leaves the app instance id alone. Only the change to id2 makes
        // it the current id and resets the instance id to null.
        onWorker(app, new MeasurementTask(10, app.frontend, "id1"));
        assertEquals("instance", app.frontend.appInstanceId.get());
        onWorker(app, new MeasurementTask(10, app.frontend, "id2"));
        assertEquals("id2", app.identity.currentId);
        assertNull(app.frontend.appInstanceId.get());
    }

    @Test
    public void aDelayedTaskRunsOnceOnTheWorker() throws Exception {
        MeasurementApp app = start("1:1:android:a");
        // The TCF string goes in the default preferences, and the delayed task copies it into the
        // frontend.
        app.prefs.getDefaultPrefs().edit().putString("IABTCF_TCString", "tc").commit();
        DelayedTask task = new DelayedTask(app.frontend, app, 2);
        // The task is due after 100 ms on the main looper. Idling those 100 ms fires it, and once
        // the worker has run it, scheduledAt is back to 0.
        task.schedule(100L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drain(app);
        assertEquals("tc", app.frontend.tcfString);
        assertEquals(0L, task.scheduledAt);
    }
}
