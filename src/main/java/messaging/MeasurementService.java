package messaging;

import android.content.Context;

import init.InitOptions;
import measurement.MeasurementApp;

import java.time.Clock;

/** The measurement app as messaging sees it: its storage, worker and log under their messaging names. */
public class MeasurementService extends MeasurementApp {

    public final Clock clock = Clock.systemUTC();
    /**
     * These casts run after the superclass constructor, so prefs, worker and log must already hold
     * the messaging subclasses or construction throws ClassCastException.
     */
    public final MeasurementStorage storage = (MeasurementStorage) prefs;
    public final MeasurementScheduler scheduler = (MeasurementScheduler) worker;
    public final MeasurementLog logger = (MeasurementLog) log;
    // The holder whose session methods run on this service.
    public final PayloadHolder sessions = new PayloadHolder(2, this);

    public MeasurementService(Context context, String configuredAppId, InitOptions options) {
        super(context, configuredAppId, options);
    }

    public boolean isDisabled() {
        return !isEnabled();
    }

    /**
     * The argument's static type picks which inherited readiness check runs.
     */
    public static void requireInitialized(MeasurementLog log) {
        checkReady(log);
    }

    public static void requireInitialized(MeasurementScheduler scheduler) {
        checkReady(scheduler);
    }

    public static void requireStarted(MeasurementStorage storage) {
        checkSetUp(storage);
    }
}
