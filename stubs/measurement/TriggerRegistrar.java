// Stands in for the device's ad-services measurement call (MeasurementManager.registerTrigger), which Robolectric does not host.
package measurement;

import android.content.Context;
import android.net.Uri;

import app.measurement.task.RegistrationFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TriggerRegistrar {

    public static final List<Uri> registered = new CopyOnWriteArrayList<>();

    // Completes at once: an https URI registers, any other is refused.
    public static RegistrationFuture registerTrigger(Context context, Uri uri) {
        RegistrationFuture future = new RegistrationFuture();
        if ("https".equals(uri.getScheme())) {
            registered.add(uri);
            future.complete(null);
        } else {
            future.completeExceptionally(new IllegalArgumentException("Invalid trigger URI: " + uri));
        }
        return future;
    }
}
