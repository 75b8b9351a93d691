/*
 * Gives every client that binds the same ServiceTaskHost, created along with the service.
 */
package measurement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The bound measurement service. */
public class AppMeasurementService extends Service {

    public final ServiceTaskHost host = new ServiceTaskHost();

    @Override
    public IBinder onBind(Intent intent) {
        // The intent is not inspected, so any binding receives this host.
        return host;
    }
}
