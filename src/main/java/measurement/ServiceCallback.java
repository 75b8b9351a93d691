/*
 * Turns the platform's binding callbacks into worker tasks, so RemoteService's state changes only
 * on its worker. A connection hands over the binder and a disconnection clears it. A dead binding
 * or a binder of the wrong type is reported as a failed connection.
 */
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.measurement.task.MeasurementTask;
import result.ConnectResult;

/** Hands the binding's events to the app's worker; a binder that is not the service's fails with 7777. */
public class ServiceCallback implements ServiceConnection {

    public final RemoteService service;

    public ServiceCallback(RemoteService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof ServiceTaskHost) {
            service.app.worker.post(() -> service.onConnected((ServiceTaskHost) binder));
        } else {
            onConnectionFailed(new ConnectResult(7777));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears only the binder; bound stays true, so connectIfNeeded does not bind again until
        // reset runs.
        service.app.worker.post(() -> service.binder = null);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // A dead binding reports result 8, while a foreign binder reports 7777.
        onConnectionFailed(new ConnectResult(8));
    }

    public void onConnectionFailed(ConnectResult result) {
        service.app.worker.post(new MeasurementTask(this, result));
    }
}
