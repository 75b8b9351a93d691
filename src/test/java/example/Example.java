/*
 * Walks through an app's first use of these libraries. It sets up the host's manifest part, starts
 * a MeasurementApp and waits for its worker, then prints the FA log lines and the stored
 * preferences. Last, it reads a notification bundle through PayloadHolder. Nothing is asserted;
 * the output is only printed.
 */
package example;

import android.app.Application;
import android.os.Bundle;

import init.InitOptions;
import measurement.MeasurementApp;
import measurement.StartupTest;
import messaging.PayloadHolder;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What an app does first with these libraries: start measurement, then read a notification. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        // Grants the network permissions and adds the receiver and services that start-up looks
        // for, before the app is built.
        StartupTest.host(context);
        MeasurementApp app = new MeasurementApp(context, "1:1234567890:android:example", new InitOptions("app", null));
        CountDownLatch started = new CountDownLatch(1);
        // The countdown is queued behind the start-up work already posted. The await's result is
        // ignored, so a timeout still goes on and prints whatever was logged by then.
        app.worker.post(started::countDown);
        started.await(10, TimeUnit.SECONDS);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            System.out.println("FA " + item.msg);
        }
        System.out.println("stored: " + app.prefs.getPrefs().getAll());

        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.title", "Hello");
        bundle.putString("gcm.n.event_time", "1765584000000");
        bundle.putString("gcm.n.light_settings", "[\"#FF0000\", 100, 200]");
        PayloadHolder notification = new PayloadHolder(bundle);
        // The title is stored under the gcm.notification prefix but asked for under gcm.n; the
        // long form is accepted when the short one is absent.
        System.out.println("title: " + notification.getStringParam("gcm.n.title"));
        System.out.println("event time: " + notification.getEventTime());
        System.out.println("light settings: " + Arrays.toString(notification.getLightSettings()));
    }
}
