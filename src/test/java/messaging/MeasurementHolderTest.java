/*
 * Checks the event listeners and the session holder of a MeasurementService started for app a.
 * EventRecorder and MeasurementBridge turn listener calls into events in the service's storage.
 * The session holder judges expiry by comparing the stored last event time with the real clock.
 * recordEvent, run on the worker, stores the last screen.
 */
package messaging;

import static measurement.StartupTest.drain;
import static measurement.StartupTest.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Log;

import app.measurement.task.MeasurementTask;
import init.InitOptions;
import measurement.EventParcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeasurementHolderTest {

    MeasurementService service;
    final Bundle params = new Bundle();

    @Before
    public void startTheService() throws Exception {
        service = new MeasurementService(RuntimeEnvironment.getApplication(), "1:1:android:a", new InitOptions("app", null));
        // Waits for start-up work, so tests read storage only after it is done.
        drain(service);
        params.putString("a", "1");
    }

    @Test
    public void theRecorderLogsErrorEventsOnTheClientOnly() {
        EventRecorder recorder = new EventRecorder(service);
        // An empty app id is stored at once as an _err event with origin auto and the given
        // params, whatever name is passed. A non-empty app id throws IllegalStateException.
        recorder.listener.onEvent("", "ignored", params);
        EventParcel event = service.getStorage().events.get(0);
        assertEquals("_err", event.name);
        assertEquals("auto", event.origin);
        assertEquals("1", event.params.getString("a"));
        assertThrows(IllegalStateException.class, () -> recorder.listener.onEvent("app", "e", params));
    }

    @Test
    public void theBridgeLogsEventsForAnAppAndWarnsWithoutOne() throws Exception {
        MeasurementBridge bridge = new MeasurementBridge(service);
        // Bridge events reach storage only after the worker runs, hence the drain. For an empty
        // app id the warning is logged straight away.
        bridge.listener.onEvent("other", "purchase", params);
        drain(service);
        EventParcel event = service.getStorage().events.get(0);
        assertEquals("purchase", event.name);
        assertEquals("other", event.appId);
        bridge.listener.onEvent("", "purchase", params);
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(log -> log.type == Log.WARN && log.msg.equals("AppId not known when logging event: purchase")));
    }

    @Test
    public void aSessionExpiresOnlyAfterMoreThanTheTimeout() {
        PayloadHolder holder = service.sessions;
        assertFalse(holder.hasSession());
        assertFalse(holder.isSessionExpired());
        // Exactly 1,800,000 ms since the last event is not expired, but 1,800,001 is. Once a last
        // event time is set, hasSession turns true.
        assertFalse(expiredAfter(1_800_000L, holder));
        assertTrue(holder.hasSession());
        assertTrue(expiredAfter(1_800_001L, holder));
    }

    // The holder reads the real clock: repeat until one millisecond holds the check.
    boolean expiredAfter(long elapsed, PayloadHolder holder) {
        while (true) {
            long now = System.currentTimeMillis();
            service.storage.lastEventTime.set(now - elapsed);
            boolean expired = holder.isSessionExpired();
            // A clock tick between setting and checking would add a millisecond and could flip the
            // boundary result, so such a round is thrown away.
            if (System.currentTimeMillis() == now) {
                return expired;
            }
        }
    }

    @Test
    public void recordEventStoresTheScreenUnlessEmptyOrDisabled() throws Exception {
        // An empty screen name stores auto?a=1, built from the params. A call with an empty Bundle
        // leaves it unchanged, and so does any call after measurement is disabled.
        onWorker(service, () -> service.sessions.recordEvent("", params));
        assertEquals("auto?a=1", service.storage.lastScreenParams.get());
        assertTrue(service.storage.lastEventTime.get() > 0);
        onWorker(service, () -> service.sessions.recordEvent("home", new Bundle()));
        assertEquals("auto?a=1", service.storage.lastScreenParams.get());
        onWorker(service, new MeasurementTask(service.frontend, Boolean.FALSE));
        onWorker(service, () -> service.sessions.recordEvent("home", params));
        assertEquals("auto?a=1", service.storage.lastScreenParams.get());
    }
}
