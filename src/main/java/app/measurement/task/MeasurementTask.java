/*
 * Runs one of several unrelated jobs chosen by the integer kind, with the two untyped argument
 * slots cast to whatever that job expects. The jobs cover: finishing a trigger-URI registration;
 * binding an RPC connection; handling API connection and sign-in results; running a scheduled
 * runnable off the main thread; the full measurement start-up sequence; storing or clearing
 * conditional properties; task continuations and failure listeners; showing a pending popup;
 * draining a reference queue; and releasing a scanner session. The constructor used decides the
 * kind and which object lands in which slot. Several jobs call checkOnWorker, so run() must be
 * invoked on the measurement worker for those kinds.
 */
package app.measurement.task;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.camera.core.impl.TriggerUriCallback;

import apimanager.ApiConnection;
import apimanager.ConnectionHelper;
import apimanager.SignInHelper;

import apps.InstantApps;
import apps.PackageInspector;

import cache.ModelCache;
import cache.ResultCache;

import callbacks.SharedCallback;

import client.ServiceClient;

import com.google.android.gms.internal.measurement.InitParcel;
import com.google.android.gms.internal.measurement.TriggerUriFlags;
import com.google.android.gms.internal.measurement.UploadEligibility;

import common.AccountAccessor;
import common.AccountResponse;
import common.Checks;
import common.InterfaceProxy;
import common.LogEventBuilder;

import events.LogEvent;

import exec.ImmediateExecutor;

import function.Sink;

import holders.Holder;
import holders.OptionsHolder;

import init.InitOptions;

import measurement.AppIdResolver;
import measurement.AppIdentity;
import measurement.AppReceiver;
import measurement.AppRecord;
import measurement.AppScope;
import measurement.ConditionalProperty;
import measurement.ConsentSettings;
import measurement.ConsentState;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.DataComponent;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.EventParcel;
import measurement.Flags;
import measurement.JobCallback;
import measurement.LifecycleComponent;
import measurement.LogChannel;
import measurement.LoggedId;
import measurement.LongPref;
import measurement.MeasurementApp;
import measurement.MeasurementConfig;
import measurement.MeasurementFrontend;
import measurement.MeasurementLog;
import measurement.MeasurementPrefs;
import measurement.MeasurementUtils;
import measurement.PrefChangeListener;
import measurement.RemoteService;
import measurement.ScheduledRunnable;
import measurement.ServiceCallback;
import measurement.ServiceTaskHost;
import measurement.SessionManager;
import measurement.TimedPref;
import measurement.TriggerUri;
import measurement.UploadController;
import measurement.UploadScheduler;
import measurement.UserAttribute;
import measurement.WorkerThread;

import menu.MenuModel;

import popup.MenuPopup;
import popup.PopupPresenter;

import prefs.StringPref;

import refs.BackgroundExecutor;
import refs.TrackedReference;

import result.ConnectResult;

import rpc.ConnectionTask;
import rpc.RpcConnection;

import scanner.OptionsConverter;
import scanner.ScannerSession;

import shared.CloseDetails;
import shared.EventLogger;
import shared.EventName;
import shared.FutureResults;
import shared.LogTask;
import shared.ModelType;
import shared.Receivers;

import signin.SignInResponse;

import tasks.ContinuationTask;
import tasks.FailureListener;
import tasks.ListenerEntry;
import tasks.Task;
import tasks.TaskContinuation;
import tasks.TaskExecutionException;
import tasks.TaskExecutors;
import tasks.TaskImpl;
import tasks.TaskSource;

import threads.ThreadCheck;

import util.IndexedTask;
import util.StringHelper;

import java.lang.ref.ReferenceQueue;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Instances never change after construction, so the same object can be posted or scheduled again:
 * kind 4 reposts itself to the worker, and kind 11 wraps itself in a delayed retry.
 */
public final class MeasurementTask implements Runnable {

    /**
     * Selects the branch in run(). Values 0 to 18 have their own cases, and any other value falls
     * through to the scanner-session release in the default branch. toString treats only 0
     * specially.
     */
    public final int kind;

    /**
     * The type of each slot depends on kind. For example, kind 5 keeps InitOptions here and the
     * MeasurementApp in secondArg, while kind 4 keeps the AppScope here and the ScheduledRunnable
     * in secondArg.
     */
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Replaces the identity's current id with secondArg. It resets the identity only when a
     * previous id existed and differed. With previous "a" and new "b", the id becomes "b" and
     * resetIdentity runs. With previous null, or previous equal to new, only the assignment
     * happens. The reset runs after the new id is stored, so it sees the new value.
     */
    private final void updateAppId() {
        MeasurementFrontend frontend = (MeasurementFrontend) this.firstArg;
        MeasurementApp app = frontend.app;
        AppIdentity identity = app.getIdentity();
        String prev = identity.currentId;
        String newId = (String) this.secondArg;
        // Computed before the assignment below because the previous id is overwritten there. A
        // null previous id counts as unchanged.
        boolean changed = prev != null && !prev.equals(newId);
        identity.currentId = newId;
        if (changed) {
            app.getIdentity().resetIdentity();
        }
    }

    /**
     * Handles a lost or failed service connection. Every path first drops the cached binder, then
     * either schedules a delayed retry of this same task or asks the service to reconnect at once.
     */
    private final void scheduleOrRunReconnect() {
        ServiceCallback callback = (ServiceCallback) this.secondArg;
        RemoteService service = callback.service;
        // Cleared before branching so that neither the delayed retry nor the immediate reconnect
        // can reuse the old binder.
        service.binder = null;
        ConnectResult result = (ConnectResult) this.firstArg;
        // Error code 7777 retries the connection after a delay
        if (result.code == 7777) {
            // The single-thread pool is created lazily, on the first delayed retry only, and is
            // then reused for later retries on the same service.
            if (service.retryExecutor == null) {
                service.retryExecutor = Executors.newScheduledThreadPool(1);
            }
            long delay = ((Long) Flags.RECONNECT_DELAY.get(null)).longValue();
            // Schedules this same task wrapped with index 18, after the flag-supplied delay in
            // milliseconds.
            service.retryExecutor.schedule(new IndexedTask(18, this), delay, TimeUnit.MILLISECONDS);
        } else {
            // Any result code other than the retry code reconnects immediately on the calling
            // thread, with no delay.
            service.reconnect();
        }
    }

    /**
     * Applies the continuation to the finished task in firstArg and links the continuation's
     * result task to the Task it returns. A TaskExecutionException is unwrapped to its cause when
     * that cause is an Exception; otherwise the wrapper itself fails the result. Any other
     * exception fails the result directly. A null return is reported as a NullPointerException.
     */
    private final void runContinuation() {
        ContinuationTask continuationTask = (ContinuationTask) this.secondArg;
        Task next;
        try {
            next = (Task) continuationTask.continuation.apply((Task) this.firstArg);
        } catch (TaskExecutionException executionException) {
            // The cause may be null or a non-Exception Throwable. In that case the wrapper is
            // passed on, because fail accepts only an Exception.
            if (executionException.getCause() instanceof Exception) {
                continuationTask.resultTask.fail((Exception) executionException.getCause());
                return;
            }
            continuationTask.resultTask.fail(executionException);
            return;
        } catch (Exception exception) {
            continuationTask.resultTask.fail(exception);
            return;
        }
        // A continuation must return a Task to chain on. Null fails through onFailure here, unlike
        // the thrown-exception paths above, which call resultTask.fail.
        if (next == null) {
            continuationTask.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // With the immediate executor, the listeners run on whichever thread completes next,
        // without a thread hop.
        ImmediateExecutor executor = TaskExecutors.IMMEDIATE;
        next.addSuccessListener(executor, continuationTask);
        next.addFailureListener(executor, continuationTask);
        // The cast assumes every returned Task is a TaskImpl. The extra ListenerEntry goes
        // straight into its listener list, and flushListeners is called after the add so that the
        // flush covers the new entry.
        TaskImpl nextImpl = (TaskImpl) next;
        ListenerEntry entry = new ListenerEntry(executor, continuationTask);
        nextImpl.listeners.add(entry);
        nextImpl.flushListeners();
    }

    /**
     * Delivers the failure of the task in firstArg to the entry's failure listener. The lock on
     * entry.target guards the listener field, which is read inside it. A null listener skips
     * delivery. Checks.notNull requires the task to actually hold an exception, so this kind is
     * only meant for failed tasks.
     */
    private final void notifyFailure() {
        ListenerEntry entry = (ListenerEntry) this.secondArg;
        synchronized (entry.target) {
            FailureListener listener = (FailureListener) entry.listener;
            if (listener != null) {
                Exception exception = ((Task) this.firstArg).getException();
                Checks.notNull(exception);
                listener.onFailure(exception);
            }
        }
    }

    /**
     * Same chaining as runContinuation, but here the continuation receives the task's result
     * rather than the task. Cancellation gets its own outcome through onCanceled, and every
     * outcome is reported to the entry itself instead of a separate result task.
     */
    private final void runContinuationOrCancel() {
        ListenerEntry entry = (ListenerEntry) this.secondArg;
        TaskImpl next;
        try {
            // Both getResult and then() sit inside the try, so an exception from either one is
            // routed through the same handlers below.
            next = ((TaskContinuation) entry.target).then(((Task) this.firstArg).getResult());
        } catch (TaskExecutionException executionException) {
            if (executionException.getCause() instanceof Exception) {
                entry.onFailure((Exception) executionException.getCause());
                return;
            }
            entry.onFailure(executionException);
            return;
        } catch (CancellationException cancellationException) {
            entry.onCanceled();
            return;
        } catch (Exception exception) {
            entry.onFailure(exception);
            return;
        }
        // A null TaskImpl cannot be chained on, so it becomes a NullPointerException failure
        // reported to the entry.
        if (next == null) {
            entry.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        ImmediateExecutor executor = TaskExecutors.IMMEDIATE;
        next.addSuccessListener(executor, entry);
        next.addFailureListener(executor, entry);
        ListenerEntry nextEntry = new ListenerEntry(executor, entry);
        next.listeners.add(nextEntry);
        next.flushListeners();
    }

    /**
     * First tells the menu's callback that the menu closed. It then shows the popup in firstArg
     * only while the presenter's anchor view is attached to a window. An already-showing popup is
     * simply recorded as active. A popup with no anchor of its own is neither shown nor recorded.
     * pendingOpen is cleared on every path, including when the view is detached.
     */
    private final void showPendingPopup() {
        PopupPresenter presenter = (PopupPresenter) this.secondArg;
        MenuModel menu = presenter.menu;
        if (menu != null) {
            SharedCallback callback = menu.callback;
            if (callback != null) {
                callback.onMenuClosed(menu);
            }
        }
        View anchorView = presenter.anchorView;
        // A view with no window token is not attached to a window, so there is nothing to show the
        // popup over. In that case activePopup keeps its old value.
        if (anchorView != null && anchorView.getWindowToken() != null) {
            MenuPopup popup = (MenuPopup) this.firstArg;
            if (!popup.isShowing()) {
                if (popup.anchor != null) {
                    popup.show(0, 0, false, false);
                    presenter.activePopup = popup;
                }
            } else {
                presenter.activePopup = popup;
            }
        }
        // Cleared unconditionally, so a pending open is consumed even when nothing was shown.
        presenter.pendingOpen = null;
    }

    /**
     * Blocks on the reference queue and removes each enqueued TrackedReference from its registry.
     * A reference is cleared only when that removal actually took it out. The loop condition on
     * the set in secondArg is checked only between removals, so a blocked remove() keeps the
     * thread waiting until another reference is enqueued.
     */
    private final void drainReferenceQueue() {
        ReferenceQueue queue = (ReferenceQueue) this.firstArg;
        while (!((Set) this.secondArg).isEmpty()) {
            try {
                TrackedReference reference = (TrackedReference) queue.remove();
                // A reference that is no longer in its registry was already handled elsewhere, so
                // it is skipped without clearing.
                if (!reference.registry.remove(reference)) {
                    continue;
                }
                reference.clear();
            } catch (InterruptedException interruptedException) {}
        }
    }

    /**
     * Dispatches on kind. Each case casts firstArg and secondArg to the types its constructor
     * stored, so a kind paired with the wrong argument types fails with a ClassCastException at
     * the cast.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 finishes a trigger-URI registration. A failed future reports the cause of
                // the ExecutionException, or the RuntimeException or Error itself, to the callback
                // and stops. Success updates the frontend on the worker and moves on to the next
                // pending URI.
                TriggerUriCallback callback = (TriggerUriCallback) this.secondArg;
                RegistrationFuture future = (RegistrationFuture) this.firstArg;
                try {
                    FutureResults.await(future);
                } catch (ExecutionException executionException) {
                    callback.onFailure(executionException.getCause());
                    return;
                } catch (RuntimeException | Error error) {
                    callback.onFailure(error);
                    return;
                }
                MeasurementFrontend frontend = callback.frontend;
                frontend.checkOnWorker();
                callback.onSuccess();
                // Both fields are reset before processTriggerUris is called below, so that call
                // sees the frontend out of its registering state and with backoff 1.
                frontend.registering = false;
                frontend.backoff = 1;
                MeasurementLog log = frontend.app.log;
                MeasurementApp.checkReady(log);
                TriggerUri triggerUri = callback.triggerUri;
                log.debug.logArg(triggerUri.uri, "Successfully registered trigger URI");
                frontend.processTriggerUris();
                return;
            }
            case 1: {
                // Kind 1 receives the binder for an RPC connection. Everything runs under the
                // connection's lock, so state 2 is never observed by other synchronized code
                // without binderHolder already set.
                RpcConnection connection = (RpcConnection) this.firstArg;
                IBinder binder = (IBinder) this.secondArg;
                synchronized (connection) {
                    if (binder == null) {
                        // A null binder fails the connection and does not advance its state.
                        connection.fail("Null service connection");
                    } else {
                        try {
                            connection.binderHolder = new Holder(binder);
                        } catch (RemoteException remoteException) {
                            // If wrapping the binder throws, the connection fails with the
                            // exception's message, and neither the state change nor the follow-up
                            // task happens.
                            connection.fail(remoteException.getMessage());
                            return;
                        }
                        connection.state = 2;
                        // The state is set before the ConnectionTask is submitted, so the task
                        // runs against a connection already marked with state 2.
                        connection.owner.executor.execute(new ConnectionTask(connection, 0));
                    }
                }
                return;
            }
            case 2: {
                // Kind 2 handles the connect result for one API key. It does nothing if no
                // connection is registered under that key any more. Code 0 marks the helper
                // resolved and requests the remote service; any other code is passed to the
                // connection as a failure.
                ConnectionHelper helper = (ConnectionHelper) this.secondArg;
                ApiConnection connection = helper.manager.connections.get(helper.apiKey);
                if (connection == null) {
                    return;
                }
                ConnectResult result = (ConnectResult) this.firstArg;
                if (result.code == 0) {
                    helper.resolved = true;
                    ServiceClient client = helper.client;
                    if (client.requiresSignIn()) {
                        // resolved is always true at this point because it was just set. Without
                        // an accessor nothing is requested yet; kind 3 stores the accessor later
                        // and requests the service itself, because it sees resolved already true.
                        if (helper.resolved) {
                            AccountAccessor accessor = helper.accessor;
                            if (accessor != null) {
                                client.getRemoteService(accessor, helper.scopes);
                            }
                        }
                    } else {
                        try {
                            // Clients that don't need sign-in are asked for the service with no
                            // accessor and their own scopes.
                            client.getRemoteService(null, client.getScopes());
                        } catch (SecurityException e) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                            client.disconnect("Failed to get service from broker.");
                            // A SecurityException from the broker disconnects the client and is
                            // reported as a connection failure with code 10.
                            connection.onConnectionFailed(new ConnectResult(10), null);
                        }
                    }
                    return;
                }
                connection.onConnectionFailed(result, null);
                return;
            }
            case 3: {
                // Kind 3 handles the sign-in response. All three outcomes end in exactly one
                // disconnect of the sign-in client: account failure, success or missing data, and
                // sign-in failure. The account-failure branch disconnects and returns early; the
                // other two reach the disconnect at the end of this case.
                SignInResponse response = (SignInResponse) this.firstArg;
                ConnectResult result = response.result;
                SignInHelper signIn = (SignInHelper) this.secondArg;
                if (result.code == 0) {
                    AccountResponse accountResponse = response.accountResponse;
                    Checks.notNull(accountResponse);
                    ConnectResult accountResult = accountResponse.result;
                    // Sign-in can report code 0 while resolving the account failed. That inner
                    // failure is forwarded to the connection helper instead of the outer success.
                    if (accountResult.code != 0) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + accountResult, new Exception());
                        signIn.connectionHelper.onFailure(accountResult);
                        signIn.client.disconnect();
                        return;
                    }
                    ConnectionHelper helper = signIn.connectionHelper;
                    IBinder binder = accountResponse.accessorBinder;
                    AccountAccessor accessor;
                    if (binder == null) {
                        accessor = null;
                    } else {
                        // queryLocalInterface returns the object itself when the binder lives in
                        // this process. Otherwise the binder is wrapped in a proxy under the same
                        // interface descriptor.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof AccountAccessor) {
                            accessor = (AccountAccessor) localInterface;
                        } else {
                            accessor = new InterfaceProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                    }
                    Set scopes;
                    // Both an accessor and scopes are required. They are stored on the helper so
                    // that kind 2 can use them. If the connection already resolved, the service is
                    // requested right away.
                    if (accessor != null && (scopes = signIn.scopes) != null) {
                        helper.accessor = accessor;
                        helper.scopes = scopes;
                        if (helper.resolved) {
                            helper.client.getRemoteService(accessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        // A missing accessor or missing scopes is treated as a failure with code
                        // 4.
                        helper.onFailure(new ConnectResult(4));
                    }
                } else {
                    signIn.connectionHelper.onFailure(result);
                }
                signIn.client.disconnect();
                return;
            }
            case 4: {
                // Kind 4 runs a ScheduledRunnable on the worker. When called on the main thread,
                // it only reposts itself to the worker, and the second pass does the work.
                // scheduledAt acts as a one-shot token: it is read, then zeroed, before execute.
                // For example, a value of 1500 becomes 0 and the runnable executes, while a later
                // run sees 0 and does nothing.
                AppScope scope = (AppScope) this.firstArg;
                scope.checkState();
                if (ThreadCheck.isMainThread()) {
                    scope.getWorker().post(this);
                } else {
                    ScheduledRunnable pending = (ScheduledRunnable) this.secondArg;
                    boolean scheduled = pending.scheduledAt != 0L;
                    pending.scheduledAt = 0L;
                    if (scheduled) {
                        pending.execute();
                    }
                }
                return;
            }
            case 5: {
                // Kind 5 is the whole start-up sequence, on the worker. It builds and registers
                // the lifecycle, identity, data and remote-service components, then initializes
                // utils, prefs, identity and the upload scheduler. After that it logs, registers
                // receivers, applies consent and TCF, records first open, checks upload readiness
                // and schedules trigger URIs. initComplete is set last.
                MeasurementApp app = (MeasurementApp) this.secondArg;
                WorkerThread worker = app.worker;
                MeasurementApp.checkReady(worker);
                worker.checkOnWorker();
                MeasurementConfig config = app.config;
                LifecycleComponent lifecycle = new LifecycleComponent(app);
                lifecycle.registerComponent();
                app.lifecycle = lifecycle;
                InitOptions options = (InitOptions) this.firstArg;
                InitParcel parcel = options.parcel;
                // With no init parcel, the identity is built with 0 in place of the parcel value.
                long parcelValue = parcel == null ? 0L : parcel.dynamiteVersion;
                AppIdentity identity = new AppIdentity(app, options.origin, parcelValue);
                identity.register();
                app.identity = identity;
                DataComponent dataComponent = new DataComponent(app);
                dataComponent.register();
                app.dataComponent = dataComponent;
                RemoteService remoteService = new RemoteService(app);
                remoteService.register();
                app.remoteService = remoteService;

                MeasurementUtils utils = app.utils;
                // Each component below is guarded by its own initialized flag, so running this
                // kind twice on the same app throws at the first guard reached.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.checkOnWorker();
                // A zero draw gets one more attempt. If the second draw is also zero, only a
                // warning is logged before the value is stored.
                Random random = new SecureRandom();
                long randomId = random.nextLong();
                if (randomId == 0L) {
                    randomId = random.nextLong();
                    if (randomId == 0L) {
                        MeasurementLog utilsLog = utils.app.log;
                        MeasurementApp.checkReady(utilsLog);
                        utilsLog.warn.log("Utils falling back to Random for random id");
                    }
                }
                utils.randomId.set(randomId);
                MeasurementApp utilsApp = utils.app;
                // Each component finished here adds one to initializedCount. The total is compared
                // with componentCount further down.
                utilsApp.initializedCount.incrementAndGet();
                utils.initialized = true;

                MeasurementPrefs prefs = app.prefs;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // The has_been_opened flag is true only from the second start onward.
                prefs.sharedPreferences = prefs.app.context
                        .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
                prefs.hasBeenOpened = prefs.sharedPreferences.getBoolean("has_been_opened", false);
                // The flag is read before it is written, so the first launch sees false. apply()
                // writes asynchronously, and the in-memory hasBeenOpened stays false for the rest
                // of that run.
                if (!prefs.hasBeenOpened) {
                    SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
                    editor.putBoolean("has_been_opened", true);
                    editor.apply();
                }
                // The flag period is clamped at zero, so a negative setting yields 0.
                prefs.timedPref = new TimedPref(prefs, Math.max(0L, ((Long) Flags.PREFS_PERIOD.get(null)).longValue()));
                prefs.app.initializedCount.incrementAndGet();
                prefs.initialized = true;

                AppIdentity appIdentity = app.identity;
                if (appIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                MeasurementApp identityApp = appIdentity.app;
                MeasurementLog identityLog = identityApp.log;
                MeasurementApp.checkReady(identityLog);
                Long sdkVersion = appIdentity.sdkVersion;
                Long dynamiteVersion = appIdentity.dynamiteVersion;
                identityLog.verbose.logArgs(sdkVersion, dynamiteVersion, "sdkVersion bundled with app, dynamiteVersion");
                Context context = identityApp.context;
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                MeasurementLog log = identityApp.log;
                // The recorded installer has four possible values. "unknown" is kept when the
                // lookup throws or there is no PackageManager. A null installer becomes
                // "manual_install". The one installer package compared below is stored as an empty
                // string. Any other value is kept as returned.
                String installer = "unknown";
                String appLabel;
                int versionCode;
                String versionName;
                if (packageManager != null) {
                    versionName = "Unknown";
                    try {
                        installer = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        MeasurementApp.checkReady(log);
                        LoggedId loggedId = MeasurementLog.wrapId(packageName);
                        log.error.logArg(loggedId, "Error retrieving app installer package name. appId");
                    }
                    if (installer == null) {
                        installer = "manual_install";
                    } else if ("com.android.vending".equals(installer)) {
                        installer = "";
                    }
                    // versionCode Integer.MIN_VALUE marks version data as unavailable. It is used
                    // when PackageInfo is null, when the package isn't found, and when there is no
                    // PackageManager.
                    appLabel = "Unknown";
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                appLabel = applicationLabel.toString();
                            } else {
                                appLabel = "Unknown";
                            }
                            // versionName comes straight from PackageInfo and can be null for
                            // packages that declare none.
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        } else {
                            versionCode = Integer.MIN_VALUE;
                            versionName = "Unknown";
                            appLabel = "Unknown";
                        }
                    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                        MeasurementApp.checkReady(log);
                        LoggedId loggedId = MeasurementLog.wrapId(packageName);
                        // The exception comes from getPackageInfo, before any label lookup, so the
                        // logged name here is always "Unknown". versionName keeps the "Unknown"
                        // set before the try.
                        log.error.logArgs(loggedId, appLabel, "Error retrieving package info. appId, appName");
                        versionCode = Integer.MIN_VALUE;
                    }
                } else {
                    MeasurementApp.checkReady(log);
                    LoggedId loggedId = MeasurementLog.wrapId(packageName);
                    log.error.logArg(loggedId, "PackageManager is null, app identity information might be inaccurate. appId");
                    versionCode = Integer.MIN_VALUE;
                    versionName = "Unknown";
                    appLabel = "Unknown";
                }
                appIdentity.packageName = packageName;
                appIdentity.installerPackage = installer;
                appIdentity.versionName = versionName;
                appIdentity.versionCode = versionCode;
                appIdentity.appLabel = appLabel;
                appIdentity.installTime = 0L;
                // Maps the disabled reason to a log line. 0 means enabled, and 1, 3, 4, 6, 7 and 8
                // each have their own message. Any other value logs a generic disabled message
                // plus an internal error, and start-up continues.
                int disabledReason = identityApp.getDisabledReason();
                if (disabledReason == 0) {
                    MeasurementApp.checkReady(log);
                    log.verbose.log("App measurement collection enabled");
                } else if (disabledReason == 1) {
                    MeasurementApp.checkReady(log);
                    log.info.log("App measurement deactivated via the manifest");
                } else if (disabledReason == 3) {
                    MeasurementApp.checkReady(log);
                    log.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                } else if (disabledReason == 4) {
                    MeasurementApp.checkReady(log);
                    log.info.log("App measurement disabled via the manifest");
                } else if (disabledReason == 6) {
                    MeasurementApp.checkReady(log);
                    log.notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                } else if (disabledReason == 7) {
                    MeasurementApp.checkReady(log);
                    log.info.log("App measurement disabled via the global data collection setting");
                } else if (disabledReason == 8) {
                    MeasurementApp.checkReady(log);
                    log.info.log("App measurement disabled due to denied storage consent");
                } else {
                    MeasurementApp.checkReady(log);
                    log.info.log("App measurement disabled");
                    MeasurementApp.checkReady(log);
                    log.internalError.log("Invalid scion state in identity");
                }
                // Set to empty first so that a thrown IllegalStateException, or an empty resolved
                // id, leaves it empty. Later steps treat an empty id as having no app id.
                appIdentity.googleAppId = "";
                try {
                    String resolvedAppId = AppIdResolver.resolve(context, identityApp.configuredAppId);
                    appIdentity.googleAppId = !TextUtils.isEmpty(resolvedAppId) ? resolvedAppId : "";
                    if (disabledReason == 0) {
                        MeasurementApp.checkReady(log);
                        log.verbose.logArgs(appIdentity.packageName, appIdentity.googleAppId, "App measurement enabled for app package, google app id");
                    }
                } catch (IllegalStateException illegalStateException) {
                    MeasurementApp.checkReady(log);
                    LoggedId loggedId = MeasurementLog.wrapId(packageName);
                    log.error.logArgs(loggedId, illegalStateException, "Fetching Google App Id failed with exception. appId");
                }
                // Safelisted events come from a string-array resource whose id is stored in
                // manifest metadata. A null metadata bundle, a missing key, or a missing resource
                // all give a null list, which leaves safelistedEvents null.
                appIdentity.safelistedEvents = null;
                MeasurementConfig identityConfig = identityApp.config;
                Checks.notEmpty("analytics.safelisted_events");
                BaseBundle metadata = identityConfig.getMetadata();
                MeasurementApp configApp = identityConfig.app;
                Integer resourceId;
                if (metadata == null) {
                    MeasurementLog configLog = configApp.log;
                    MeasurementApp.checkReady(configLog);
                    configLog.error.log("Failed to load metadata: Metadata bundle is null");
                    resourceId = null;
                } else if (metadata.containsKey("analytics.safelisted_events")) {
                    resourceId = metadata.getInt("analytics.safelisted_events");
                } else {
                    resourceId = null;
                }
                List list;
                if (resourceId != null) {
                    try {
                        // getStringArray throws Resources.NotFoundException for an unknown id.
                        // That is logged and treated as no list.
                        String[] stringArray = configApp.context.getResources().getStringArray(resourceId);
                        if (stringArray != null) {
                            list = Arrays.asList(stringArray);
                        } else {
                            list = null;
                        }
                    } catch (Resources.NotFoundException notFoundException) {
                        MeasurementLog configLog = configApp.log;
                        MeasurementApp.checkReady(configLog);
                        configLog.error.logArg(notFoundException, "Failed to load string array from metadata: resource not found");
                        list = null;
                    }
                } else {
                    list = null;
                }
                if (list != null) {
                    // An empty list is ignored with a notice, and safelistedEvents stays null.
                    if (list.isEmpty()) {
                        MeasurementApp.checkReady(log);
                        log.notice.log("Safelisted event list is empty. Ignoring");
                    } else {
                        // The list is kept only when every entry is a valid event name
                        boolean allValid = true;
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            // One invalid name rejects the whole list. With three names where the
                            // second is invalid, the loop stops at the second and safelistedEvents
                            // stays null.
                            String eventName = (String) iterator.next();
                            MeasurementUtils identityUtils = identityApp.utils;
                            MeasurementApp.checkSetUp(identityUtils);
                            if (!identityUtils.isValidName("safelisted event", eventName)) {
                                allValid = false;
                                break;
                            }
                        }
                        if (allValid) {
                            appIdentity.safelistedEvents = list;
                        }
                    }
                } else {
                    appIdentity.safelistedEvents = list;
                }
                // The instant-app check only runs with a PackageManager; without one, the flag is
                // 0.
                if (packageManager != null) {
                    appIdentity.instantApp = InstantApps.isInstantApp(context) ? 1 : 0;
                } else {
                    appIdentity.instantApp = 0;
                }
                appIdentity.app.initializedCount.incrementAndGet();
                appIdentity.initialized = true;

                // Unlike the other components, the upload scheduler is created, registered and
                // initialized inline here. It has the same double-initialization guard and the
                // same counter increment.
                UploadScheduler uploadScheduler = new UploadScheduler(app);
                uploadScheduler.register();
                app.uploadScheduler = uploadScheduler;
                if (uploadScheduler.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                uploadScheduler.jobScheduler = (JobScheduler) uploadScheduler.app.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                uploadScheduler.app.initializedCount.incrementAndGet();
                uploadScheduler.initialized = true;

                MeasurementLog appLog = app.log;
                MeasurementApp.checkReady(appLog);
                LogChannel info = appLog.info;
                info.logArg(config.getSdkVersion(), "App measurement initialized, version");
                MeasurementApp.checkReady(appLog);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                // isDebugApp compares the identity's debug package with the configured debug app
                // and picks which of the two hint messages to log.
                String debugPackage = identity.getDebugPackage();
                if (utils.isDebugApp(debugPackage, config.debugApp)) {
                    MeasurementApp.checkReady(appLog);
                    info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    MeasurementApp.checkReady(appLog);
                    info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                            .concat(String.valueOf(debugPackage)));
                }
                MeasurementApp.checkReady(appLog);
                LogChannel debug = appLog.debug;
                debug.log("Debug-level message logging enabled");
                int componentCount = app.componentCount;
                AtomicInteger initializedCount = app.initializedCount;
                int initialized = initializedCount.get();
                LogChannel error = appLog.error;
                // A mismatch between registered and initialized components is only logged;
                // start-up continues.
                if (componentCount != initialized) {
                    MeasurementApp.checkReady(appLog);
                    error.logArgs(app.componentCount, initializedCount.get(), "Not all components initialized");
                }
                // started is set before the receiver, consent and upload steps below, so those
                // steps run with the app already marked started.
                app.started = true;

                WorkerThread appWorker = app.worker;
                MeasurementApp.checkReady(appWorker);
                appWorker.checkOnWorker();
                MeasurementApp.checkRegistered(app.uploadScheduler);
                UploadEligibility eligibility = app.uploadScheduler.uploadEligibility();
                TriggerUriFlags.load();
                boolean triggerUrisEnabled = config.isEnabled(null, Flags.TRIGGER_URIS);
                boolean uploadEligible = eligibility == UploadEligibility.CLIENT_UPLOAD_ELIGIBLE;
                boolean triggerUrisSupported = false;
                if (triggerUrisEnabled) {
                    utils.checkOnWorker();
                    if (utils.triggerSupport() == 1L) {
                        triggerUrisSupported = true;
                    }
                }
                // The receiver is registered when trigger URIs are supported or the client is
                // upload-eligible. Scheduling an upload needs eligibility as well. Supported but
                // not eligible registers the receiver only.
                if (triggerUrisSupported || uploadEligible) {
                    utils.checkOnWorker();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    AppReceiver receiver = new AppReceiver(utilsApp);
                    Receivers.register(utilsApp.context, receiver, filter);
                    MeasurementLog receiverLog = utilsApp.log;
                    MeasurementApp.checkReady(receiverLog);
                    receiverLog.debug.log("Registered app receiver");
                    if (uploadEligible) {
                        MeasurementApp.checkRegistered(app.uploadScheduler);
                        app.uploadScheduler.scheduleUpload((Long) Flags.UPLOAD_DELAY.get(null));
                    }
                }

                // Consent starts from the stored settings. If either manifest storage default is
                // set and source -10 may override the stored source, a manifest consent with
                // source -10 is saved and replaces the local value. Otherwise, when an app id
                // exists and the stored source is 0, 10, 30 or 40, an empty -10 consent is set
                // without replacing the local value.
                ConsentSettings consent = prefs.getConsent();
                ConsentStatus adStorage = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentStatus analyticsStorage = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                MeasurementFrontend frontend = app.frontend;
                ConsentSettings manifestConsent;
                if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                        && ConsentSettings.canOverride(-10, prefs.getPrefs().getInt("consent_source", 100))) {
                    EnumMap map = new EnumMap<>(ConsentType.class);
                    map.put(ConsentType.AD_STORAGE, adStorage);
                    map.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
                    manifestConsent = new ConsentSettings(map, -10);
                } else {
                    if (!TextUtils.isEmpty(app.getIdentity().getGoogleAppId())) {
                        int source = consent.source;
                        if (source == 0 || source == 30 || source == 10 || source == 40) {
                            MeasurementApp.checkActive(frontend);
                            frontend.setConsent(new ConsentSettings(-10), false);
                        }
                    }
                    manifestConsent = null;
                }
                if (manifestConsent != null) {
                    MeasurementApp.checkActive(frontend);
                    frontend.setConsent(manifestConsent, true);
                    consent = manifestConsent;
                }
                MeasurementApp.checkActive(frontend);
                // Applies the manifest consent when one was built, otherwise the stored consent
                // read above. The empty -10 consent set in the else branch does not change the
                // local consent value.
                frontend.applyConsent(consent);
                prefs.checkOnWorker();
                int dmaSource = DmaConsent.parse(prefs.getPrefs().getString("dma_consent_settings", null)).source;
                // The ad personalization default is only logged here; it is not applied.
                ConsentStatus adPersonalization = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                LogChannel verbose = appLog.verbose;
                if (adPersonalization != uninitialized) {
                    MeasurementApp.checkReady(appLog);
                    verbose.logArg(adPersonalization, "Default ad personalization consent from Manifest");
                }
                ConsentStatus adUserData = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                // Ad user data has three possible paths. First, a manifest default is applied when
                // -10 may override the stored DMA source. Otherwise, with an app id and a stored
                // DMA source of 0 or 30, a DmaConsent with a null status is set. Otherwise, only
                // when there is no app id, the init parcel's consent bundle is used with source
                // 30.
                if (adUserData != uninitialized && ConsentSettings.canOverride(-10, dmaSource)) {
                    MeasurementApp.checkActive(frontend);
                    EnumMap map = new EnumMap<>(ConsentType.class);
                    map.put(ConsentType.AD_USER_DATA, adUserData);
                    frontend.setDmaConsent(new DmaConsent(map, -10, null, null), true);
                } else if (!TextUtils.isEmpty(app.getIdentity().getGoogleAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    MeasurementApp.checkActive(frontend);
                    frontend.setDmaConsent(new DmaConsent((Boolean) null, -10, null, null), true);
                } else if (TextUtils.isEmpty(app.getIdentity().getGoogleAppId())) {
                    InitParcel initParcel = options.parcel;
                    if (initParcel != null) {
                        Bundle parcelBundle = initParcel.consent;
                        // The bundle consent is used only when source 30 may override the stored
                        // DMA source, and only when at least one status is set.
                        if (parcelBundle != null && ConsentSettings.canOverride(30, dmaSource)) {
                            DmaConsent bundleConsent = DmaConsent.fromBundle(30, parcelBundle);
                            // Applied only when at least one status is set
                            boolean anySet = false;
                            Iterator iterator = bundleConsent.statuses.values().iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next() != ConsentStatus.UNINITIALIZED) {
                                    anySet = true;
                                    break;
                                }
                            }
                            if (anySet) {
                                MeasurementApp.checkActive(frontend);
                                frontend.setDmaConsent(bundleConsent, true);
                            }
                        }
                    }
                }

                Boolean tcfEnabled = config.getBoolean("google_analytics_tcf_data_enabled");
                MeasurementApp frontendApp = frontend.app;
                // A null setting means the key is absent, and that counts as enabled.
                if (tcfEnabled == null || tcfEnabled) {
                    MeasurementApp.checkReady(appLog);
                    debug.log("TCF client enabled.");
                    MeasurementApp.checkActive(frontend);
                    frontend.checkOnWorker();
                    MeasurementLog frontendLog = frontendApp.log;
                    MeasurementApp.checkReady(frontendLog);
                    frontendLog.debug.log("Register tcfPrefChangeListener.");
                    // The task and listener are created once per frontend, so later passes reuse
                    // the same listener object.
                    if (frontend.tcfListener == null) {
                        frontend.tcfTask = new DelayedTask(frontend, frontendApp, 2);
                        frontend.tcfListener = new PrefChangeListener(frontend);
                    }
                    MeasurementPrefs frontendPrefs = frontendApp.prefs;
                    MeasurementApp.checkSetUp(frontendPrefs);
                    // After the listener is registered, readTcfData reads the current values
                    // immediately instead of waiting for a preference change.
                    frontendPrefs.getDefaultPrefs().registerOnSharedPreferenceChangeListener(frontend.tcfListener);
                    MeasurementApp.checkActive(frontend);
                    frontend.readTcfData();
                }
                LongPref firstOpenTime = prefs.firstOpenTime;
                // A stored value of 0 means first open was never recorded, so the app's start time
                // becomes the first-open time.
                long firstOpen = firstOpenTime.get();
                long startTime = app.startTime;
                if (firstOpen == 0L) {
                    MeasurementApp.checkReady(appLog);
                    verbose.logArg(startTime, "Persisting first open");
                    firstOpenTime.set(startTime);
                }
                MeasurementApp.checkActive(frontend);
                ConsentState consentState = frontend.consentState;
                // A pending consent is discarded only when the consent state is both enabled and
                // pending.
                if (consentState.isEnabled() && consentState.isPending()) {
                    MeasurementPrefs statePrefs = consentState.app.prefs;
                    MeasurementApp.checkSetUp(statePrefs);
                    statePrefs.pendingConsentPref.set(null);
                }

                // When uploading is impossible and measurement is enabled, each missing permission
                // or component is logged, followed by a final error. A disabled app logs nothing
                // here.
                if (!app.canUpload()) {
                    if (app.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            MeasurementApp.checkReady(appLog);
                            error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementApp.checkReady(appLog);
                            error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context appContext = app.context;
                        // The receiver and service checks are skipped for verified packages and
                        // when the config is service-side.
                        if (!PackageInspector.get(appContext).isVerified() && !config.isServiceSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(appContext)) {
                                MeasurementApp.checkReady(appLog);
                                error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(appContext)) {
                                MeasurementApp.checkReady(appLog);
                                error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementApp.checkReady(appLog);
                        error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // If the stored app id and the current app id are both non-empty and differ,
                    // this code clears the prefs, local storage, the remote service connection,
                    // first open and the instance id. The current id is then stored. For example,
                    // stored X with current Y triggers the wipe, while an empty stored id on first
                    // run only stores the current id.
                    boolean noAppId = TextUtils.isEmpty(app.getIdentity().getGoogleAppId());
                    StringPref instanceIdPref = prefs.instanceIdPref;
                    if (!noAppId) {
                        String googleAppId = app.getIdentity().getGoogleAppId();
                        prefs.checkOnWorker();
                        String storedAppId = prefs.getPrefs().getString("gmp_app_id", null);
                        boolean newIdEmpty = TextUtils.isEmpty(googleAppId);
                        boolean storedIdEmpty = TextUtils.isEmpty(storedAppId);
                        if (!newIdEmpty && !storedIdEmpty) {
                            Checks.notNull(googleAppId);
                            if (!googleAppId.equals(storedAppId)) {
                                MeasurementApp.checkReady(appLog);
                                info.log("Rechecking which service to use due to a GMP App Id change");
                                prefs.checkOnWorker();
                                Boolean measurementEnabled;
                                // contains() separates an absent key from a stored false, so an
                                // absent key stays absent after the clear below.
                                if (prefs.getPrefs().contains("measurement_enabled")) {
                                    measurementEnabled = prefs.getPrefs().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor editor = prefs.getPrefs().edit();
                                // clear() removes every key in these prefs, including gmp_app_id,
                                // which is written again just after this block.
                                editor.clear();
                                editor.apply();
                                if (measurementEnabled != null) {
                                    prefs.checkOnWorker();
                                    SharedPreferences.Editor restoreEditor = prefs.getPrefs().edit();
                                    restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    restoreEditor.apply();
                                }
                                app.getStorage().clear();
                                app.remoteService.reset();
                                app.remoteService.connectIfNeeded();
                                firstOpenTime.set(startTime);
                                instanceIdPref.set(null);
                            }
                        }
                        String currentAppId = app.getIdentity().getGoogleAppId();
                        prefs.checkOnWorker();
                        SharedPreferences.Editor editor = prefs.getPrefs().edit();
                        editor.putString("gmp_app_id", currentAppId);
                        editor.apply();
                    }
                    // Without analytics storage consent, the stored instance id is dropped, and
                    // the frontend below receives null.
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        instanceIdPref.set(null);
                    }
                    MeasurementApp.checkActive(frontend);
                    String instanceId = instanceIdPref.get();
                    frontend.appInstanceId.set(instanceId);
                    try {
                        // If this class cannot be loaded, any stored rollouts are cleared with a
                        // warning. If it loads, the rollouts are left as they are.
                        utilsApp.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException classNotFoundException) {
                        StringPref rolloutsPref = prefs.rolloutsPref;
                        if (!TextUtils.isEmpty(rolloutsPref.get())) {
                            MeasurementApp.checkReady(appLog);
                            appLog.warn.log("Remote config removed with active feature rollouts");
                            rolloutsPref.set(null);
                        }
                    }
                    if (!TextUtils.isEmpty(app.getIdentity().getGoogleAppId())) {
                        boolean enabled = app.isEnabled();
                        SharedPreferences sharedPreferences = prefs.sharedPreferences;
                        // The deferred-collection flag is written only when it is neither stored
                        // nor configured, and then it takes the opposite of the enabled state.
                        if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection"))
                                && !config.hasDeferredSetting()) {
                            prefs.setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            MeasurementApp.checkActive(frontend);
                            frontend.onEnabled();
                        }
                        SessionManager sessionManager = app.sessionManager;
                        MeasurementApp.checkActive(sessionManager);
                        sessionManager.timer.start();
                        // The fresh AtomicReference is not read afterwards in this method.
                        app.getServiceAccess().requestAppInstanceId(new AtomicReference<>());
                        app.getServiceAccess().sendSessionData(prefs.sessionPref.read());
                    }
                }
                TriggerUriFlags.load();
                if (config.isEnabled(null, Flags.TRIGGER_URIS)) {
                    utils.checkOnWorker();
                    if (utils.triggerSupport() == 1L) {
                        // The boot delay is the flag in seconds times 1000, plus 0 to 4999 random
                        // milliseconds. Subtracting the time since boot gives the remaining wait,
                        // with a floor of 500. For example, a flag of 90 and a random 1234 give
                        // 91234; 60000 ms after boot that leaves 31234, which is logged. Long
                        // after boot the result is negative, so the wait becomes 500 and nothing
                        // is logged.
                        long bootDelay = ((Integer) Flags.BOOT_DELAY_SECONDS.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                        long delay = Math.max(500L, bootDelay - SystemClock.elapsedRealtime());
                        if (delay > 500L) {
                            MeasurementApp.checkReady(appLog);
                            verbose.logArg(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        MeasurementApp.checkActive(frontend);
                        frontend.checkOnWorker();
                        // The trigger-URI task is created once per frontend and rescheduled on
                        // later passes.
                        if (frontend.triggerUriTask == null) {
                            frontend.triggerUriTask = new DelayedTask(frontend, frontendApp, 0);
                        }
                        frontend.triggerUriTask.schedule(delay);
                    }
                }
                // Set last, so initComplete becomes true only when every step above finished
                // without throwing.
                prefs.initComplete.set(true);
                return;
            }
            case 6: {
                // Kind 6 saves a conditional property when its attribute has a value and clears it
                // when the value is null. Both paths require a non-null app id. An app id with no
                // stored record does nothing.
                ServiceTaskHost host = (ServiceTaskHost) this.secondArg;
                host.controller.ensureReady();
                ConditionalProperty property = (ConditionalProperty) this.firstArg;
                Object value = property.attribute.getValue();
                UploadController controller = host.controller;
                if (value == null) {
                    String appId = property.appId;
                    Checks.notNull(appId);
                    AppRecord record = controller.loadApp(appId);
                    if (record != null) {
                        controller.clearConditionalProperty(property, record);
                    }
                } else {
                    String appId = property.appId;
                    Checks.notNull(appId);
                    AppRecord record = controller.loadApp(appId);
                    if (record != null) {
                        controller.saveConditionalProperty(property, record);
                    }
                }
                return;
            }
            case 7: {
                // Kind 7 clears a conditional property described by a bundle. The name must be
                // non-empty. When measurement is disabled it only logs. An expired event the utils
                // reject with IllegalArgumentException ends the task silently, with nothing sent.
                MeasurementFrontend frontend = (MeasurementFrontend) this.secondArg;
                frontend.checkOnWorker();
                frontend.checkNotBlocking();
                Bundle bundle = (Bundle) this.firstArg;
                String name = bundle.getString("name");
                Checks.notEmpty(name);
                MeasurementApp app = frontend.app;
                if (!app.isEnabled()) {
                    MeasurementLog log = app.log;
                    MeasurementApp.checkReady(log);
                    log.verbose.log("Conditional property not cleared since app measurement is disabled");
                } else {
                    UserAttribute attribute = new UserAttribute(0L, null, name, "");
                    EventParcel expiredEvent;
                    try {
                        MeasurementUtils utils = app.utils;
                        MeasurementApp.checkSetUp(utils);
                        expiredEvent = utils.buildEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"),
                                "", bundle.getLong("creation_timestamp"), true);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        return;
                    }
                    // The property carries the bundle's creation time, active flag, trigger name,
                    // timeouts and time to live, plus the expired event. The attribute holds only
                    // the name.
                    ConditionalProperty property = new ConditionalProperty(bundle.getString("app_id"), "", attribute,
                            bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"),
                            null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), expiredEvent);
                    app.getServiceAccess().sendConditionalProperty(property);
                }
                return;
            }
            case 8: {
                // Kind 8 forwards the enabled flag to the frontend, always with the second
                // argument true.
                MeasurementFrontend frontend = (MeasurementFrontend) this.secondArg;
                Boolean enabled = (Boolean) this.firstArg;
                frontend.setMeasurementEnabled(enabled, true);
                return;
            }
            case 9: {
                // Kind 9 queues newly reported trigger URIs, but only from Android R onward; on
                // earlier versions the list is ignored. A URI is skipped when its source already
                // has a stored timestamp at or after its own. With 1000 stored for its source,
                // 1000 is skipped and 1001 is queued. Processing runs once, after the whole list
                // is queued.
                MeasurementFrontend frontend = (MeasurementFrontend) this.firstArg;
                frontend.checkOnWorker();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MeasurementPrefs prefs = frontend.app.prefs;
                    MeasurementApp.checkSetUp(prefs);
                    SparseArray timestamps = prefs.getTriggerUriTimestamps();
                    for (TriggerUri triggerUri : (List<TriggerUri>) this.secondArg) {
                        int source = triggerUri.source;
                        // Skip URIs already handled at or after this timestamp
                        if (timestamps.contains(source) && (Long) timestamps.get(source) >= triggerUri.timestamp) {
                            continue;
                        }
                        frontend.getPendingTriggerUris().add(triggerUri);
                    }
                    frontend.processTriggerUris();
                }
                return;
            }
            case 10:
                updateAppId();
                return;

            case 11:
                scheduleOrRunReconnect();
                return;

            case 12: {
                // Kind 12 logs, then finishes the job with the JobParameters from secondArg
                // through the callback's service, cast to JobCallback.
                SharedCallback callback = (SharedCallback) this.firstArg;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                JobParameters parameters = (JobParameters) this.secondArg;
                ((JobCallback) callback.service).finishJob(parameters);
                return;
            }
            case 13:
                ((Sink) this.firstArg).accept(this.secondArg);
                return;

            case 14:
                runContinuation();
                return;

            case 15:
                notifyFailure();
                return;

            case 16:
                runContinuationOrCancel();
                return;

            case 17:
                showPendingPopup();
                return;

            case 18:
                drainReferenceQueue();
                return;

            default: {
                // The default kind releases one reference to a scanner session. Checks.state
                // rejects more releases than acquisitions. For example, from 2 references the
                // first release leaves 1 and the second reaches 0 and shuts the engine down. Both
                // caches are cleared and the caller's TaskSource is completed with null on every
                // release, not only the last.
                ScannerSession session = (ScannerSession) this.firstArg;
                TaskSource taskSource = (TaskSource) this.secondArg;
                int remaining = session.refCount.decrementAndGet();
                Checks.state(remaining >= 0);
                // The last release closes the engine and logs the close event
                if (remaining == 0) {
                    synchronized (session) {
                        session.engine.release();
                        ScannerSession.closedOnce = true;
                        EventLogger logger = session.logger;
                        LogEventBuilder builder = new LogEventBuilder();
                        // The close event records thick or thin model type and the converted
                        // session options.
                        builder.modelType = session.thick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        OptionsHolder optionsHolder = new OptionsHolder();
                        optionsHolder.options = OptionsConverter.convert(session.options);
                        builder.closeDetails = new CloseDetails(optionsHolder);
                        LogEvent event = new LogEvent(builder, 0);
                        EventName eventName = EventName.ON_DEVICE_BARCODE_CLOSE;
                        String sessionId = logger.sessionId();
                        // The log task runs on the background executor, not inline inside the
                        // synchronized block.
                        BackgroundExecutor.INSTANCE.execute(new LogTask(logger, event, eventName, sessionId, 0));
                    }
                    // Reset after the lock is released.
                    session.closed.set(false);
                }
                ResultCache.entries.clear();
                ModelCache.entries.clear();
                taskSource.setResult(null);
                return;
            }
        }
    }

    /**
     * Only kind 0 gets a custom string: the class's simple name with secondArg linked in as one
     * extra holder. Every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                StringHelper helper = new StringHelper(MeasurementTask.class.getSimpleName());
                Holder holder = new Holder(10, false);
                helper.last.next = holder;
                helper.last = holder;
                holder.value = this.secondArg;
                return helper.toString();
        }
        return super.toString();
    }

    /**
     * General constructor; the arguments go into the fields in the order given.
     */
    public MeasurementTask(int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Swaps the slots: the first object goes to secondArg and the second to firstArg.
     */
    public MeasurementTask(final Object firstArg, final Object secondArg, final int kind, boolean reversed) {
        this.kind = kind;
        this.secondArg = firstArg;
        this.firstArg = secondArg;
    }

    /**
     * Builds the start-up task, kind 5. Only the app is null-checked here, so a null app fails at
     * construction rather than inside run().
     */
    public MeasurementTask(InitOptions options, MeasurementApp app) {
        this.kind = 5;
        this.firstArg = options;
        Objects.requireNonNull(app);
        this.secondArg = app;
    }

    /**
     * Builds kind 4 with the scope in firstArg and the runnable in secondArg, which is the order
     * run() expects.
     */
    public MeasurementTask(ScheduledRunnable runnable, AppScope scope) {
        this.kind = 4;
        this.firstArg = scope;
        Objects.requireNonNull(runnable);
        this.secondArg = runnable;
    }

    /**
     * Builds kind 6 with the property in firstArg and the host in secondArg.
     */
    public MeasurementTask(ServiceTaskHost host, ConditionalProperty property) {
        this.kind = 6;
        this.firstArg = property;
        Objects.requireNonNull(host);
        this.secondArg = host;
    }

    /**
     * Builds kind 7 with the bundle in firstArg and the frontend in secondArg.
     */
    public MeasurementTask(MeasurementFrontend frontend, Bundle bundle) {
        this.kind = 7;
        this.firstArg = bundle;
        Objects.requireNonNull(frontend);
        this.secondArg = frontend;
    }

    /**
     * Builds kind 8. Only the frontend is null-checked; the Boolean is passed as it is.
     */
    public MeasurementTask(MeasurementFrontend frontend, Boolean enabled) {
        this.kind = 8;
        this.firstArg = enabled;
        Objects.requireNonNull(frontend);
        this.secondArg = frontend;
    }

    /**
     * Builds kind 11 with the result in firstArg and the callback in secondArg, which is the
     * layout scheduleOrRunReconnect reads and that this task keeps when it is scheduled again for
     * a retry.
     */
    public MeasurementTask(ServiceCallback callback, ConnectResult result) {
        this.kind = 11;
        this.firstArg = result;
        Objects.requireNonNull(callback);
        this.secondArg = callback;
    }
}
