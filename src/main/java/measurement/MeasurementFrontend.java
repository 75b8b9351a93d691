/*
 * Handles the app's settings calls on the worker thread: the measurement switch, consent and DMA
 * consent, the TCF string, and trigger URI registration. Settings are written to the prefs' shared
 * preferences. Consent is kept only when its source may replace the stored source, and a switch
 * from disabled to enabled connects to the service. Trigger URIs are fetched from the service and
 * registered one at a time from pendingTriggerUris; the registering flag keeps a second
 * registration from starting while one is under way.
 */
package measurement;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.camera.core.impl.TriggerUriCallback;

import app.measurement.task.MeasurementTask;
import app.measurement.task.RegistrationFuture;
import common.Checks;
import threads.ThreadCheck;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/** The app's calls: enabling, consent, TCF data and trigger URIs. */
public class MeasurementFrontend extends Component {

    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public final ConsentState consentState;
    /**
     * Trigger URIs waiting to be registered, taken in insertion order.
     */
    public final Queue<TriggerUri> pendingTriggerUris = new ArrayDeque<>();
    /**
     * True from the moment a registration starts; it is not reset in this class.
     */
    public boolean registering;
    // Seconds to wait before registering again after a failure.
    public int backoff = 1;
    public String tcfString;
    public PrefChangeListener tcfListener;
    public DelayedTask tcfTask;
    public DelayedTask triggerUriTask;
    public DelayedTask retryTask;

    public MeasurementFrontend(MeasurementApp app) {
        super(app);
        consentState = new ConsentState(app);
    }

    public void checkNotBlocking() {
        Checks.checkState("Cannot block on the main thread", !ThreadCheck.isMainThread());
    }

    public Queue<TriggerUri> getPendingTriggerUris() {
        return pendingTriggerUris;
    }

    public void setMeasurementEnabled(Boolean enabled, boolean store) {
        checkOnWorker();
        // Read before the write so that only a real change from disabled to enabled is detected.
        boolean wasEnabled = app.isEnabled();
        if (store) {
            SharedPreferences.Editor editor = app.prefs.getPrefs().edit();
            (enabled == null ? editor.remove("measurement_enabled") : editor.putBoolean("measurement_enabled", enabled)).apply();
        }
        // Nothing happens when measurement was already enabled or is still disabled, e.g. while
        // consent is denied.
        if (!wasEnabled && app.isEnabled()) {
            onEnabled();
        }
    }

    public void onEnabled() {
        app.log.verbose.log("Measurement enabled, connecting to the service");
        app.getServiceAccess().connectIfNeeded();
    }

    // Stored when its source may replace the stored one; a consent not applied now waits as pending.
    public void setConsent(ConsentSettings settings, boolean apply) {
        checkOnWorker();
        SharedPreferences prefs = app.prefs.getPrefs();
        // With no stored source, 100 is passed as the current source.
        if (ConsentSettings.canOverride(settings.source, prefs.getInt("consent_source", 100))) {
            prefs.edit().putString("consent_settings", settings.serialize()).putInt("consent_source", settings.source).apply();
            if (apply) {
                applyConsent(settings);
            } else {
                // Not applied now: the same serialized settings are also kept as pending consent.
                app.prefs.pendingConsentPref.set(settings.serialize());
            }
        }
    }

    public void applyConsent(ConsentSettings settings) {
        consentState.settings = settings;
    }

    public void setDmaConsent(DmaConsent consent, boolean store) {
        checkOnWorker();
        SharedPreferences prefs = app.prefs.getPrefs();
        // With store false, nothing is written.
        if (store && ConsentSettings.canOverride(consent.source, DmaConsent.parse(prefs.getString("dma_consent_settings", null)).source)) {
            prefs.edit().putString("dma_consent_settings", consent.serialize()).apply();
        }
    }

    public void readTcfData() {
        checkOnWorker();
        // TCF data lives in the app's default preferences, not the measurement's own file.
        tcfString = app.prefs.getDefaultPrefs().getString("IABTCF_TCString", null);
        app.log.verbose.logArg(tcfString, "TCF string read");
    }

    public void fetchTriggerUris() {
        app.getServiceAccess().requestTriggerUris(this);
    }

    // Registers the next pending URI once none is registering; its result runs on the worker.
    public void processTriggerUris() {
        checkOnWorker();
        TriggerUri next;
        // Returns when a registration is already running or the queue is empty; otherwise it takes
        // the head of the queue.
        if (registering || (next = pendingTriggerUris.poll()) == null) {
            return;
        }
        registering = true;
        RegistrationFuture future = TriggerRegistrar.registerTrigger(app.context, Uri.parse(next.uri));
        // The listener is run through the worker's post, so the result is handled on the worker
        // thread.
        future.addListener(new MeasurementTask(0, future, new TriggerUriCallback(this, next)), app.worker::post);
    }
}
