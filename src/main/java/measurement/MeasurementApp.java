/*
 * Builds one app's measurement parts in a fixed order and starts them. When this object is a
 * MeasurementService, it picks the messaging service's own log, worker and preference store. Each
 * part is registered or counted, the object publishes itself as instance, and it then posts the
 * start-up task to its worker, so start-up runs after the constructor returns. The getters for
 * identity, service access and storage refuse a component that is missing or not yet initialized.
 * isEnabled and canUpload are derived from stored preferences, consent, permissions and manifest
 * state.
 */
package measurement;

import android.content.Context;

import app.measurement.task.MeasurementTask;
import apps.PackageInspector;
import common.Checks;
import init.InitOptions;
import messaging.MeasurementScheduler;
import messaging.MeasurementService;
import messaging.MeasurementStorage;

import java.util.concurrent.atomic.AtomicInteger;

/** The app's measurement: creating it makes its parts and starts them on its worker. */
public class MeasurementApp implements AppScope {

    // The latest app, which the job service hands its jobs to.
    public static MeasurementApp instance;

    public final Context context;
    public final String configuredAppId;
    /**
     * Wall-clock time at construction, in milliseconds.
     */
    public final long startTime = System.currentTimeMillis();
    public final AtomicInteger initializedCount = new AtomicInteger();
    public int componentCount;
    public boolean started;

    public final MeasurementConfig config;
    public final MeasurementPrefs prefs;
    public final MeasurementLog log;
    public final WorkerThread worker;
    public final MeasurementUtils utils;
    public final MeasurementFrontend frontend;
    public final SessionManager sessionManager;
    public LifecycleComponent lifecycle;
    public AppIdentity identity;
    public DataComponent dataComponent;
    public RemoteService remoteService;
    public UploadScheduler uploadScheduler;

    public MeasurementApp(Context context, String configuredAppId, InitOptions options) {
        this.context = context;
        this.configuredAppId = configuredAppId;
        // A static field: each new app overwrites it with its own application context.
        ContextStore.applicationContext = context.getApplicationContext();
        // The messaging service plays the app with its own kinds of storage, log and worker.
        boolean service = this instanceof MeasurementService;
        // Order: config, log, worker, prefs, utils, frontend, session manager. The log, worker,
        // frontend and session manager are registered, while prefs and utils are only counted.
        config = new MeasurementConfig(this);
        log = service ? new messaging.MeasurementLog(this) : new MeasurementLog(this);
        log.register();
        worker = service ? new MeasurementScheduler(this) : new WorkerThread(this);
        worker.register();
        prefs = service ? new MeasurementStorage(this) : new MeasurementPrefs(this);
        prefs.count();
        utils = new MeasurementUtils(this);
        utils.count();
        frontend = new MeasurementFrontend(this);
        frontend.register();
        sessionManager = new SessionManager(this);
        sessionManager.register();
        // Set once every part above exists and before the start-up task is posted; a later app
        // replaces it.
        instance = this;
        // Start-up runs later on the worker. Lifecycle, identity, data component, remote service
        // and upload scheduler stay null here until something assigns them.
        worker.post(new MeasurementTask(options, this));
    }

    /**
     * Requires the component to exist and to have its initialized flag set; the second message
     * names the component's class.
     */
    public static void checkReady(Component component) {
        Checks.checkState("Component not created", component != null);
        Checks.checkState("Component not initialized: " + component.getClass().getSimpleName(), component.initialized);
    }

    /**
     * checkSetUp, checkActive and checkRegistered each apply exactly the checkReady test.
     */
    public static void checkSetUp(Component component) {
        checkReady(component);
    }

    public static void checkActive(Component component) {
        checkReady(component);
    }

    public static void checkRegistered(Component component) {
        checkReady(component);
    }

    @Override
    public void checkState() {
        checkReady(worker);
    }

    @Override
    public WorkerThread getWorker() {
        return worker;
    }

    public AppIdentity getIdentity() {
        // Each such getter checks readiness first, so calling it before that component is set up
        // fails in checkReady.
        checkReady(identity);
        return identity;
    }

    public RemoteService getServiceAccess() {
        checkReady(remoteService);
        return remoteService;
    }

    public DataComponent getStorage() {
        checkReady(dataComponent);
        return dataComponent;
    }

    // 0 when enabled; 3 when switched off through setMeasurementEnabled; 8 when analytics storage is denied.
    public int getDisabledReason() {
        // Before start-up opens the preferences, measurement counts as enabled.
        if (prefs.sharedPreferences == null) {
            return 0;
        }
        // A missing flag means enabled. An explicit false gives 3 even when consent is also
        // denied.
        if (!prefs.getPrefs().getBoolean("measurement_enabled", true)) {
            return 3;
        }
        // Example: with measurement_enabled unset, granted analytics storage gives 0 and denied
        // gives 8.
        return prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE) ? 0 : 8;
    }

    public boolean isEnabled() {
        return getDisabledReason() == 0;
    }

    // Uploading needs network permissions and either a verified package, the service side, or both app components.
    public boolean canUpload() {
        // && binds tighter than ||. Example: enabled, both permissions granted, package not
        // verified, not service side, receiver enabled but service disabled gives false; with the
        // service enabled too, it gives true.
        return isEnabled() && utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageInspector.get(context).isVerified() || config.isServiceSide()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context));
    }
}
